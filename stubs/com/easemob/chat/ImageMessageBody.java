// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import java.io.File;

/**
 * A picture: its local file and, once uploaded, its URL (null until then).
 */
public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody(File localFile) {
        super(localFile, null);
    }

    /** A picture received: its URL. */
    ImageMessageBody(String remoteUrl) {
        super(null, remoteUrl);
    }
}
