// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventSignal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Continuous speech to text. The service can't be reached: starting connects to nothing, so the
 * start task fires canceled (reason Error, connection failure) on the SDK's own thread and then
 * completes; no recognizing or recognized event comes.
 */
public class SpeechRecognizer {

    public final EventSignal<SpeechRecognitionEventArgs> recognizing = new EventSignal<>(this);
    public final EventSignal<SpeechRecognitionEventArgs> recognized = new EventSignal<>(this);
    public final EventSignal<SpeechRecognitionCanceledEventArgs> canceled = new EventSignal<>(this);

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "speech-sdk");
        t.setDaemon(true);
        return t;
    });
    private final SpeechConfig config;
    private final AudioConfig audio;

    public SpeechRecognizer(SpeechConfig config, AudioConfig audio) {
        this.config = config;
        this.audio = audio;
    }

    public Future<Void> startContinuousRecognitionAsync() {
        return thread.submit(() -> {
            canceled.fireEvent(new SpeechRecognitionCanceledEventArgs(CancellationReason.Error,
                    "Connection failed (no connection to the remote host): the speech service of region "
                            + config.getRegion() + " can't be reached."));
            return null;
        });
    }

    public Future<Void> stopContinuousRecognitionAsync() {
        return thread.submit(() -> null);
    }
}
