// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib.recorder.listener;

/**
 * Receives each block of PCM data (16 bit, little endian, mono) as it is read from the microphone.
 */
public interface RecordDataListener {
    void onData(byte[] data);
}
