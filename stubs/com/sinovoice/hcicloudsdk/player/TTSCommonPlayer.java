// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve: type only, as the app declares it.
package com.sinovoice.hcicloudsdk.player;

/**
 * Base of the text-to-speech players; holds the kinds of player event.
 */
public class TTSCommonPlayer {

    /** A player event. */
    public enum PlayerEvent {
    }
}
