// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * One recognition. The speech server can't be reached, so the transaction records nothing and
 * ends, on the main thread, in the listener's onError with the SDK's network error (its message
 * asks to verify the network connection).
 */
public class Transaction {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable failure;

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

    public void stopRecording() {
        // Nothing is recording.
    }

    public void cancel() {
        handler.removeCallbacks(failure);
    }

    public float getAudioLevel() {
        return 0f;
    }

    /** Settings of a recognition. */
    public static class Options {
        private RecognitionType recognitionType;
        private DetectionType detection;
        private Language language;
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

        public void onSuccess(Transaction transaction, String suggestion) {
        }

        public void onError(Transaction transaction, String suggestion, TransactionException e) {
        }
    }
}
