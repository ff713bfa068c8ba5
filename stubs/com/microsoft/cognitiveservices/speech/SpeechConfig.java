// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech;

/**
 * Subscription, region and language of the speech service.
 */
public class SpeechConfig {

    private final String subscriptionKey;
    private final String region;
    private String speechRecognitionLanguage;

    protected SpeechConfig(String subscriptionKey, String region) {
        this.subscriptionKey = subscriptionKey;
        this.region = region;
    }

    public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechConfig(subscriptionKey, region);
    }

    public void setSpeechRecognitionLanguage(String language) {
        this.speechRecognitionLanguage = language;
    }

    public String getRegion() {
        return region;
    }
}
