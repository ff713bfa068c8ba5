// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import java.io.File;

/**
 * Content kept in a file: the local file it is sent from (null for one received) and, once
 * uploaded or received, its URL on the chat server (null until then).
 */
public abstract class FileMessageBody extends MessageBody {

    final File localFile;
    String remoteUrl;

    FileMessageBody(File localFile, String remoteUrl) {
        this.localFile = localFile;
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
