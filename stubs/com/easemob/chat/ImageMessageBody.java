// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import java.io.File;

/**
 * A picture: its local file and, once uploaded, its URL (null until then).
 */
public class ImageMessageBody extends MessageBody {

    private final File localFile;
    private String remoteUrl;

    public ImageMessageBody(File localFile) {
        this.localFile = localFile;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
