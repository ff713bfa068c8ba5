// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib.recorder.listener;

/**
 * Receives the magnitude spectrum of each block read from the microphone, one byte per frequency band.
 */
public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
