// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.translation;

/**
 * A recognizing (partial) or recognized (final) translation result.
 */
public class TranslationRecognitionEventArgs {

    private final TranslationRecognitionResult result;

    TranslationRecognitionEventArgs(TranslationRecognitionResult result) {
        this.result = result;
    }

    public TranslationRecognitionResult getResult() {
        return result;
    }
}
