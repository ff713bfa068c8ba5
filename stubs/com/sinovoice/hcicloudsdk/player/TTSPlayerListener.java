// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve.
package com.sinovoice.hcicloudsdk.player;

/**
 * Hears a player's events, on the player's thread.
 */
public interface TTSPlayerListener {

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent);

    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode);
}
