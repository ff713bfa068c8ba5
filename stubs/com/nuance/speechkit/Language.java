// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

/**
 * A recognition language by its code.
 */
public class Language {

    final String code;

    public Language(String code) {
        this.code = code;
    }
}
