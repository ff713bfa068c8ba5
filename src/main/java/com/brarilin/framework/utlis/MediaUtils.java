/*
 * Plays one sound at a time through a shared instance that holds the current MediaPlayer. Each
 * play method builds a fresh player with newPlayer and prepares it. Only then is it handed to
 * start, which stops and releases the previous player and makes the new one current. The network
 * variant makes its player current before preparation finishes, and playback begins once it is
 * prepared. The completion listener belongs to a single playback: every new playback clears it,
 * and only the current player's completion reaches it.
 */
package com.brarilin.framework.utlis;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;

import java.io.File;

/**
 * 单例播放器：本地文件、网络地址或raw资源，一次只播一个。
 * isEarpiece为true时走听筒(通话音频流)，否则走扬声器(音乐音频流)。
 */
public class MediaUtils {

    /**
     * The instance is created eagerly when the class loads, so every caller shares one player
     * slot.
     */
    private static MediaUtils sMediaUtils = new MediaUtils();

    /**
     * This is the current player, or null when nothing is loaded. It is set by start and
     * playerNetUrl, and cleared by stopPalyer and by the completion callback.
     */
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    private MediaUtils() {
    }

    public static MediaUtils getInstance() {
        return sMediaUtils;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * 停止并释放当前播放
     */
    public void stopPalyer() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 本次播放结束时的回调(开始新的播放时清除)
     */
    public void setmPlayerOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * 播放本地文件；文件不存在或不能播放时返回false
     */
    public boolean playerLocalFile(Context context, String filePath, boolean isEarpiece) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return false;
        }
        // The new player is prepared before the old one is stopped. If this file fails, whatever
        // is playing keeps playing and only the new player is released.
        MediaPlayer player = newPlayer(isEarpiece);
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
        start(player);
        return true;
    }

    /**
     * 播放网络地址，准备好后开始；地址不能用时返回false
     */
    public boolean playerNetUrl(Context context, String url, boolean isEarpiece) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final MediaPlayer player = newPlayer(isEarpiece);
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
        // Preparation here is asynchronous, so the player becomes current before it can play.
        // isPlaying stays false until onPrepared starts it.
        stopPalyer();
        mOnCompletionListener = null;
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
        return true;
    }

    /**
     * 播放raw资源
     */
    public boolean playerResounreID(Context context, int rawId, boolean isEarpiece) {
        MediaPlayer player = newPlayer(isEarpiece);
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has taken it, before prepare runs.
            afd.close();
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
        start(player);
        return true;
    }

    private MediaPlayer newPlayer(boolean isEarpiece) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(isEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the current player's completion is handled. A completion from any other
                // player does nothing here.
                if (mp != mPlayer) {
                    return;
                }
                // The listener is read and both fields are cleared before the callback runs. If
                // the listener starts a new playback, that playback's player and listener are not
                // wiped afterwards.
                MediaPlayer.OnCompletionListener listener = mOnCompletionListener;
                mPlayer = null;
                mOnCompletionListener = null;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                mp.release();
            }
        });
        return player;
    }

    //停止之前的播放，开始这一个
    private void start(MediaPlayer player) {
        stopPalyer();
        // Clearing the listener here stops a callback meant for earlier playback from firing for
        // this one. Callers must set their listener after starting playback.
        mOnCompletionListener = null;
        mPlayer = player;
        player.start();
    }

    /**
     * 从扬声器播放本地文件，isLoop为true时循环播放
     */
    public boolean playVoice(String filePath, boolean isLoop) {
        // playerLocalFile never uses its context, so null is accepted. On success, mPlayer is the
        // player that start has just made current.
        if (!playerLocalFile(null, filePath, false)) {
            return false;
        }
        mPlayer.setLooping(isLoop);
        return true;
    }

    /**
     * 停止当前播放
     */
    public void stop() {
        stopPalyer();
    }

    /**
     * 响一声系统默认的通知铃声
     */
    public void ring(Context context) {
        // getRingtone can return null, for example when no default notification sound is
        // available, so play is guarded.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
