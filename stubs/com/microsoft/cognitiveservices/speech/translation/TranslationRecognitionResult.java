// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.translation;

import java.util.Map;

/**
 * Recognized text and its translations by language.
 */
public class TranslationRecognitionResult {

    private final String text;
    private final Map<String, String> translations;

    TranslationRecognitionResult(String text, Map<String, String> translations) {
        this.text = text;
        this.translations = translations;
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }
}
