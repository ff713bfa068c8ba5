// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventSignal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Continuous speech translation. The service can't be reached: starting connects to nothing, so
 * the start task fires canceled (reason Error, connection failure) on the SDK's own thread and
 * then completes; no recognizing, recognized or synthesizing event comes.
 */
public class TranslationRecognizer {

    public final EventSignal<TranslationRecognitionEventArgs> recognizing = new EventSignal<>(this);
    public final EventSignal<TranslationRecognitionEventArgs> recognized = new EventSignal<>(this);
    public final EventSignal<TranslationSynthesisEventArgs> synthesizing = new EventSignal<>(this);
    public final EventSignal<TranslationRecognitionCanceledEventArgs> canceled = new EventSignal<>(this);

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "speech-sdk");
        t.setDaemon(true);
        return t;
    });
    private final SpeechTranslationConfig config;
    private final AudioConfig audio;

    public TranslationRecognizer(SpeechTranslationConfig config, AudioConfig audio) {
        this.config = config;
        this.audio = audio;
    }

    public Future<Void> startContinuousRecognitionAsync() {
        return thread.submit(() -> {
            canceled.fireEvent(new TranslationRecognitionCanceledEventArgs(CancellationReason.Error,
                    "Connection failed (no connection to the remote host): the speech service of region "
                            + config.getRegion() + " can't be reached."));
            return null;
        });
    }

    public Future<Void> stopContinuousRecognitionAsync() {
        return thread.submit(() -> null);
    }
}
