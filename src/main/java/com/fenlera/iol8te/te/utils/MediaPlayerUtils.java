/*
 * Plays one voice URL at a time. Building a new instance stops the player held in the static
 * currentMediaPlayer while isPlaying is set. The new player is then prepared asynchronously and
 * starts once prepared. The listener hears start before playback, then either completion or stop.
 * Both paths release the player, clear the map, reset isPlaying and drop the listener so it is not
 * called again.
 */
package com.fenlera.iol8te.te.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerUtils {
    private MediaPlayer mediaPlayer;
    private MediaPlayerVoiceListener mediaPlayerVoiceListener;
    private Map<String, Object> mapResObj;

    public static boolean isPlaying = false;
    public static MediaPlayerUtils currentMediaPlayer = null;

    public MediaPlayerUtils(String voiceUrl, Map<String, Object> mapRes, MediaPlayerVoiceListener listener) {
        mediaPlayerVoiceListener = listener;
        mapResObj = mapRes;
        // The previous player is stopped before this one's start callback fires, so its stop
        // callback arrives first.
        if (isPlaying) {
            currentMediaPlayer.stopPlayVoice();
        }

        if (mediaPlayerVoiceListener != null) {
            // The start callback fires before the data source is set, so it still runs when
            // setDataSource throws.
            mediaPlayerVoiceListener.startPlayVoiceDo(mapResObj);
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and nulling the player here makes a later stopPlayVoice skip the
                    // player steps.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (mediaPlayerVoiceListener != null) {
                        mediaPlayerVoiceListener.completionPlayVoiceDo(mapResObj);
                        mediaPlayerVoiceListener = null;
                    }
                    if (mapResObj != null) {
                        // This clears the caller's own map object, so its contents are gone after
                        // the callback returns.
                        mapResObj.clear();
                        mapResObj=null;
                    }
                    isPlaying = false;
                }
            });
            // These flags are set only when no IOException occurred. After an exception, the start
            // callback has already fired while isPlaying keeps its old value.
            isPlaying = true;
            currentMediaPlayer=this;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is nulled as it is handled, so a second call only resets isPlaying.
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayerVoiceListener != null) {
            mediaPlayerVoiceListener.stopPlayVoiceDo(mapResObj);
            mediaPlayerVoiceListener = null;
        }
        if (mapResObj != null) {
            mapResObj.clear();
            mapResObj=null;
        }
        isPlaying = false;
    }

    public interface MediaPlayerVoiceListener {
        /**
         * 音频播放前调用
         */
        void startPlayVoiceDo(Map<String, Object> mapRes);

        /**
         * 音频播放完成后调用
         */
        void completionPlayVoiceDo(Map<String, Object> mapRes);

        /**
         * 主动停止播放调用
         */
        void stopPlayVoiceDo(Map<String, Object> mapRes);
    }
}
