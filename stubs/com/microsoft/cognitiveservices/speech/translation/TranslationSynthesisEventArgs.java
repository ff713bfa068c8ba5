// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.translation;

/**
 * Synthesized speech of the translation.
 */
public class TranslationSynthesisEventArgs {

    private final TranslationSynthesisResult result;

    TranslationSynthesisEventArgs(TranslationSynthesisResult result) {
        this.result = result;
    }

    public TranslationSynthesisResult getResult() {
        return result;
    }
}
