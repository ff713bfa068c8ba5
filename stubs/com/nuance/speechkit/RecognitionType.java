// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

/**
 * Kind of recognition.
 */
public enum RecognitionType {
    DICTATION
}
