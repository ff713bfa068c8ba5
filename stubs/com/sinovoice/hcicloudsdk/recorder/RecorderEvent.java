// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve.
package com.sinovoice.hcicloudsdk.recorder;

/**
 * A recorder event.
 */
public enum RecorderEvent {
    RECORDER_EVENT_ENGINE_ERROR
}
