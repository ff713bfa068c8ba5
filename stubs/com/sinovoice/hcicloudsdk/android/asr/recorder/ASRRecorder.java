// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve: type only, as the app declares it.
package com.sinovoice.hcicloudsdk.android.asr.recorder;

/**
 * The recorder that streams speech to the cloud recognizer.
 */
public class ASRRecorder {
}
