/*
 * Speaks text through an hcicloud TTSPlayer, which init() must create first. startPlay stops the
 * current playback, stores the new request's map and callback, and starts synthesis with the
 * chosen capKey. Each player event goes through deliver, which takes the stored pair at that
 * moment and posts the matching callback to the main thread.
 */
package com.fenlera.iol8te.voice.ttsplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.util.Map;

/**
 * 灵云语音合成（capKey 选发音人）。播放的开始、暂停、结束在主线程交给 TTSPlayerCallBack，带着 startPlay 的 map；
 * 合成失败也当作结束。
 */
public class TTSPlayerUtil_New {

    private static final String TAG = "TTSPlayerUtil_New";

    private Context context;
    private TTSPlayer ttsPlayer;
    /**
     * Bound to the main looper, so every callback runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> map;
    private TTSPlayerCallBack callBack;

    public TTSPlayerUtil_New(Context context) {
        this.context = context;
    }

    public void init() {
        ttsPlayer = new TTSPlayer();
        ttsPlayer.init("initCapKeys=tts.cloud.xiaokun", new TTSPlayerListener() {
            @Override
            public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
                deliver(playerEvent);
            }

            @Override
            public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode) {
                Log.i(TAG, "合成失败 " + errorCode);
                // The error code is only logged, and the callback receives a normal END.
                deliver(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END);
            }
        });
    }

    public void startPlay(String text, String capKey, Map<String, Object> map, TTSPlayerCallBack callBack) {
        // 先停掉上一段，它的结束还带着它自己的 map
        ttsPlayer.stop();
        this.map = map;
        this.callBack = callBack;
        // For capKey "tts.cloud.xiaokun" the config becomes
        // "capKey=tts.cloud.xiaokun,audioFormat=pcm16k16bit".
        ttsPlayer.play(text, "capKey=" + capKey + ",audioFormat=pcm16k16bit");
    }

    public void stop2Play() {
        // Before init the player is null and the call does nothing.
        if (ttsPlayer != null) {
            ttsPlayer.stop();
        }
    }

    /** 是否正在合成或播放。 */
    public boolean isRead() {
        // Only the PLAYING state counts, and before init this is false.
        return ttsPlayer != null && ttsPlayer.getPlayerState() == TTSCommonPlayer.PLAYER_STATE_PLAYING;
    }

    private void deliver(final TTSCommonPlayer.PlayerEvent playerEvent) {
        // The fields are read when the event arrives, so a later startPlay that swaps them before
        // the Runnable runs cannot redirect this event.
        final Map<String, Object> map = this.map;
        final TTSPlayerCallBack callBack = this.callBack;
        // Before the first startPlay no callback is set, so events are dropped.
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // BEGIN and PAUSE have their own methods, and any other event, including the END
                // sent for an error, goes to onPlayerEventEnd.
                switch (playerEvent) {
                    case PLAYER_EVENT_BEGIN:
                        callBack.onPlayerEventStart(map, playerEvent);
                        break;
                    case PLAYER_EVENT_PAUSE:
                        callBack.onPlayerEventPause(map, playerEvent);
                        break;
                    default:
                        callBack.onPlayerEventEnd(map, playerEvent);
                        break;
                }
            }
        });
    }

    public interface TTSPlayerCallBack {
        void onPlayerEventStart(Map<String, Object> map, TTSCommonPlayer.PlayerEvent playerEvent);

        void onPlayerEventPause(Map<String, Object> map, TTSCommonPlayer.PlayerEvent playerEvent);

        void onPlayerEventEnd(Map<String, Object> map, TTSCommonPlayer.PlayerEvent playerEvent);
    }
}
