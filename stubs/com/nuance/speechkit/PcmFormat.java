// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

/**
 * Format of raw PCM audio (used for earcons).
 */
public class PcmFormat {

    public enum SampleFormat {
        SignedLinear16
    }

    private final SampleFormat sampleFormat;
    private final int sampleRate;
    private final int channels;

    public PcmFormat(SampleFormat sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
