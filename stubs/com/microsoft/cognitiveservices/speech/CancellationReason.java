// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech;

/**
 * Why recognition was cancelled.
 */
public enum CancellationReason {
    Error
}
