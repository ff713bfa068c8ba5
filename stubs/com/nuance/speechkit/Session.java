// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

import android.content.Context;
import android.net.Uri;

/**
 * A connection to the speech server at a URI with an app key. Recognition can't reach it (see
 * Transaction); text to speech is spoken here with Debian's espeak-ng, as the stand-in backend's is.
 */
public class Session {

    private final Context context;
    private final Uri serverUri;
    private final String appKey;
    private final AudioPlayer audioPlayer = new AudioPlayer();

    private Session(Context context, Uri serverUri, String appKey) {
        this.context = context;
        this.serverUri = serverUri;
        this.appKey = appKey;
    }

    public Transaction recognize(Transaction.Options options, Transaction.Listener listener) {
        return new Transaction(serverUri, listener);
    }

    /** Speaks text in the options' language; its audio goes to the session's player, which plays it. */
    public Transaction speakString(String text, Transaction.Options options, Transaction.Listener listener) {
        return new Transaction(text, options.language, audioPlayer, listener);
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void release() {
    }

    public static class Factory {
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session(context, serverUri, appKey);
        }
    }
}
