// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.SpeechConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Speech settings plus the languages to translate into.
 */
public class SpeechTranslationConfig extends SpeechConfig {

    private final List<String> targetLanguages = new ArrayList<>();

    private SpeechTranslationConfig(String subscriptionKey, String region) {
        super(subscriptionKey, region);
    }

    public static SpeechTranslationConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechTranslationConfig(subscriptionKey, region);
    }

    public void addTargetLanguage(String language) {
        targetLanguages.add(language);
    }
}
