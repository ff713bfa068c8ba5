// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve: type only, as the app declares it.
package com.sinovoice.hcicloudsdk.android.tts.player;

/**
 * The player of cloud text-to-speech.
 */
public class TTSPlayer {
}
