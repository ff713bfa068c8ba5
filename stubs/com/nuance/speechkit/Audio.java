// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

import android.content.Context;

/**
 * A sound: from a raw resource (an earcon played around recognition), or spoken text (a WAV file).
 */
public class Audio {

    private final Context context;
    private final int resId;
    private final PcmFormat format;
    final byte[] wav;

    public Audio(Context context, int resId, PcmFormat format) {
        this.context = context;
        this.resId = resId;
        this.format = format;
        this.wav = null;
    }

    Audio(byte[] wav) {
        this.context = null;
        this.resId = 0;
        this.format = null;
        this.wav = wav;
    }
}
