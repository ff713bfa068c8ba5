// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.util;

/**
 * Handles one kind of recognizer event.
 */
public interface EventHandler<T> {
    void onEvent(Object sender, T e);
}
