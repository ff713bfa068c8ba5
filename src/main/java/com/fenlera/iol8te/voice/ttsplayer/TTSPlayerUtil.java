/*
 * Holds one cloud TTS player. init creates it with a single voice capability, and stopPlay stops
 * it if it is playing, then releases it and clears the field, so init must run again before the
 * next use.
 */
package com.fenlera.iol8te.voice.ttsplayer;

import android.content.Context;

import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

/**
 * 灵云语音合成播放器的创建与释放。
 */
public class TTSPlayerUtil {

    private Context context;
    private TTSPlayer ttsPlayer;

    public TTSPlayerUtil(Context context) {
        this.context = context;
    }

    public void init() {
        ttsPlayer = new TTSPlayer();
        ttsPlayer.init("initCapKeys=tts.cloud.xiaokun", null);
    }

    /** 停止播放并释放播放器。 */
    public void stopPlay() {
        if (ttsPlayer != null) {
            if (ttsPlayer.getPlayerState() == TTSCommonPlayer.PLAYER_STATE_PLAYING) {
                ttsPlayer.stop();
            }
            ttsPlayer.release();
            ttsPlayer = null;
        }
    }
}
