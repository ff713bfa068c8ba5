// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import java.io.File;

/**
 * A voice clip: its local file, length in seconds and, once uploaded, its URL (null until then).
 */
public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    public VoiceMessageBody(File localFile, int length) {
        super(localFile, null);
        this.length = length;
    }

    /** A clip received: its URL and length. */
    VoiceMessageBody(String remoteUrl, int length) {
        super(null, remoteUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
