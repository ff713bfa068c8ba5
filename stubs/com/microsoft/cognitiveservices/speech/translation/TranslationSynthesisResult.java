// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.translation;

/**
 * A chunk of synthesized speech of the translation.
 */
public class TranslationSynthesisResult {

    private final byte[] audio;

    TranslationSynthesisResult(byte[] audio) {
        this.audio = audio;
    }

    public byte[] getAudio() {
        return audio;
    }
}
