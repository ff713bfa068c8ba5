// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

/**
 * A (partial or final) recognition result.
 */
public class Recognition {

    private final String text;

    Recognition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
