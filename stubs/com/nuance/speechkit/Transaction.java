// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition and text to speech), which Maven
// Central does not serve.
package com.nuance.speechkit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * One recognition. The speech server can't be reached, so the transaction records nothing and
 * ends, on the main thread, in the listener's onError with the SDK's network error (its message
 * asks to verify the network connection). A text to speech transaction speaks its text with
 * espeak-ng on its own thread, then on the main thread hands the audio to onAudio and the session's
 * player and ends in onSuccess (onError when it could not be spoken).
 */
public class Transaction {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable failure;
    private volatile boolean cancelled;

    Transaction(final Uri serverUri, final Listener listener) {
        failure = new Runnable() {
            @Override
            public void run() {
                listener.onError(Transaction.this, "Verify network connection and try again.",
                        new TransactionException("Cannot connect to the speech server " + serverUri
                                + ". Verify network connection."));
            }
        };
        handler.post(failure);
    }

    Transaction(final String text, final Language language, final AudioPlayer player, final Listener listener) {
        failure = null;
        new Thread("speechkit-tts") {
            @Override
            public void run() {
                byte[] wav;
                try {
                    wav = standin.Media.speak(text, espeakLanguage(language));
                } catch (Exception e) {
                    wav = null;
                }
                final Audio audio = wav == null ? null : new Audio(wav);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (audio == null) {
                            listener.onError(Transaction.this, "Text could not be spoken.",
                                    new TransactionException("TTS failed"));
                            return;
                        }
                        listener.onAudio(Transaction.this, audio);
                        player.enqueue(audio);
                        listener.onSuccess(Transaction.this, null);
                    }
                });
            }
        }.start();
    }

    /** "jpn-JPN" to espeak-ng's "ja": a language's ISO 639-3 code to its two letters where it has them. */
    private static String espeakLanguage(Language language) {
        String iso3 = language == null ? "eng" : language.code.split("-")[0].toLowerCase(java.util.Locale.ROOT);
        for (String code : java.util.Locale.getISOLanguages()) {
            if (new java.util.Locale(code).getISO3Language().equals(iso3)) {
                return code;
            }
        }
        return iso3;
    }

    public void stopRecording() {
        // Nothing is recording.
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(failure);
    }

    public float getAudioLevel() {
        return 0f;
    }

    /** Settings of a recognition or a speech. */
    public static class Options {
        private RecognitionType recognitionType;
        private DetectionType detection;
        Language language;
        private Audio startEarcon, stopEarcon, errorEarcon, cancelEarcon;
        private ResultDeliveryType resultDeliveryType;

        public void setRecognitionType(RecognitionType recognitionType) {
            this.recognitionType = recognitionType;
        }

        public void setDetection(DetectionType detection) {
            this.detection = detection;
        }

        public void setLanguage(Language language) {
            this.language = language;
        }

        public void setEarcons(Audio start, Audio stop, Audio error, Audio cancel) {
            this.startEarcon = start;
            this.stopEarcon = stop;
            this.errorEarcon = error;
            this.cancelEarcon = cancel;
        }

        public void setResultDeliveryType(ResultDeliveryType resultDeliveryType) {
            this.resultDeliveryType = resultDeliveryType;
        }
    }

    /** Events of a transaction, on the main thread. */
    public abstract static class Listener {
        public void onStartedRecording(Transaction transaction) {
        }

        public void onFinishedRecording(Transaction transaction) {
        }

        public void onRecognition(Transaction transaction, Recognition recognition) {
        }

        public void onAudio(Transaction transaction, Audio audio) {
        }

        public void onSuccess(Transaction transaction, String suggestion) {
        }

        public void onError(Transaction transaction, String suggestion, TransactionException e) {
        }
    }
}
