// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech;

/**
 * Recognition was cancelled: why, and the error's details.
 */
public class SpeechRecognitionCanceledEventArgs {

    private final CancellationReason reason;
    private final String errorDetails;

    SpeechRecognitionCanceledEventArgs(CancellationReason reason, String errorDetails) {
        this.reason = reason;
        this.errorDetails = errorDetails;
    }

    public CancellationReason getReason() {
        return reason;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
