// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib.recorder.listener;

/**
 * Receives the loudness of each block read from the microphone, in dB above one sample step (0 to about 90).
 */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
