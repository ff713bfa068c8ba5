// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import java.io.File;

/**
 * A voice clip: its local file, length in seconds and, once uploaded, its URL (null until then).
 */
public class VoiceMessageBody extends MessageBody {

    private final File localFile;
    private final int length;
    private String remoteUrl;

    public VoiceMessageBody(File localFile, int length) {
        this.localFile = localFile;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
