/*
 * Single callback that receives one SpeechRecognizerType state per call.
 */
package com.brarilin.te.common.microsoft.inter;

public interface SpeechRecognizerTypeistener {
    void onSpeechRecognizerType(SpeechRecognizerType type);
}
