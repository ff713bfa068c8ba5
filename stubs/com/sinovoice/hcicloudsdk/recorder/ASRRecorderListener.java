// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve.
package com.sinovoice.hcicloudsdk.recorder;

/**
 * Hears a recorder's events, on the recorder's thread.
 */
public interface ASRRecorderListener {

    void onRecorderEventError(RecorderEvent recorderEvent, int errorCode);
}
