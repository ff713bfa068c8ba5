// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

import android.content.Context;
import android.net.Uri;

/**
 * A connection to the speech server at a URI with an app key.
 */
public class Session {

    private final Context context;
    private final Uri serverUri;
    private final String appKey;

    private Session(Context context, Uri serverUri, String appKey) {
        this.context = context;
        this.serverUri = serverUri;
        this.appKey = appKey;
    }

    public Transaction recognize(Transaction.Options options, Transaction.Listener listener) {
        return new Transaction(serverUri, listener);
    }

    public void release() {
    }

    public static class Factory {
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session(context, serverUri, appKey);
        }
    }
}
