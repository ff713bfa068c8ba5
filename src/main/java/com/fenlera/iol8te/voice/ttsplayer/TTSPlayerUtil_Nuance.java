/*
 * Speaks text through a SpeechKit session and tracks at most one current Reading. start ends any
 * earlier reading, then opens a speakString transaction and remembers the audio it produces. The
 * player's begin and finish reach the callback only for the current reading's audio. Finishing, an
 * error and stop all pass through end, which clears the reading before calling onPlayerEventEnd.
 */
package com.fenlera.iol8te.voice.ttsplayer;

import android.content.Context;
import android.util.Log;

import com.brarilin.te.business.im.util.Configuration;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

import java.util.Map;

/**
 * Nuance 语音合成（灵云没有发音人的语言），env 是语言列表里的 ttsEnv。开始、结束在主线程交给回调；
 * 合成失败或 stop 也当作结束。
 */
public class TTSPlayerUtil_Nuance {

    private static final String TAG = "TTSPlayerUtil_Nuance";

    private Session session;
    /**
     * The current reading, or null when nothing is being spoken; isRead reports exactly this.
     */
    private Reading reading;

    /** 一次朗读：它的 map、回调、事务和合成出的声音。 */
    private static class Reading {
        Map<String, Object> map;
        TTSPlayerUtil_New.TTSPlayerCallBack callBack;
        Transaction transaction;
        Audio audio;
    }

    public TTSPlayerUtil_Nuance(Context context) {
        session = Session.Factory.session(context, Configuration.SERVER_URI, Configuration.APP_KEY);
        // The session's player has one listener, which matches audio to the current reading by
        // identity.
        session.getAudioPlayer().setListener(new AudioPlayer.Listener() {
            @Override
            public void onBeginPlaying(AudioPlayer player, Audio audio) {
                if (reading != null && reading.audio == audio) {
                    reading.callBack.onPlayerEventStart(reading.map, TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN);
                }
            }

            @Override
            public void onFinishedPlaying(AudioPlayer player, Audio audio) {
                if (reading != null && reading.audio == audio) {
                    end();
                }
            }
        });
    }

    public void start(String env, String text, Map<String, Object> map, TTSPlayerUtil_New.TTSPlayerCallBack callBack) {
        // An earlier reading is cancelled and receives its END, with its own map, before the new
        // one replaces it.
        stop();
        final Reading r = new Reading();
        r.map = map;
        r.callBack = callBack;
        reading = r;
        Transaction.Options options = new Transaction.Options();
        options.setLanguage(new Language(env));
        r.transaction = session.speakString(text, options, new Transaction.Listener() {
            @Override
            public void onAudio(Transaction transaction, Audio audio) {
                // The audio is stored on r rather than on reading, so audio arriving late for a
                // replaced reading does not touch the current one.
                r.audio = audio;
            }

            @Override
            public void onError(Transaction transaction, String suggestion, TransactionException e) {
                Log.i(TAG, "合成失败 " + suggestion);
                // After stop or a newer start, reading is no longer r, so the error is ignored.
                if (reading == r) {
                    end();
                }
            }
        });
    }

    public void stop() {
        if (reading != null) {
            reading.transaction.cancel();
            session.getAudioPlayer().stop();
            end();
        }
    }

    /** 是否正在合成或播放。 */
    public boolean isRead() {
        return reading != null;
    }

    private void end() {
        // Clearing first means a callback that calls start or stop finds no current reading and
        // does not end this one again.
        Reading r = reading;
        reading = null;
        r.callBack.onPlayerEventEnd(r.map, TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END);
    }
}
