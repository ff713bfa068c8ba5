/*
 * Plays one local path or network URL at a time, preparing it asynchronously. The play state is
 * tracked in mState. play first stops any current player and then builds a new MediaPlayer whose
 * callbacks update the state and notify the listeners. Completion, error and stop each release the
 * player and set the field to null, so at most one player is alive. Listeners are notified from a
 * copy of the list.
 */
package com.brarilin.framework.utlis.playvoiceutil;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录状态的MediaPlayer：准备、播放、停止、完成和出错都通知给所有已添加的监听。
 */
public class StatedMediaPlay implements IPlay {

    private enum State {
        IDLE, PREPARING, PLAYING, STOPPED, COMPLETED, ERROR
    }

    /**
     * Listeners are only added, never removed. The same listener added twice is notified twice.
     */
    private final List<IPlayerListener> mListeners = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private State mState = State.IDLE;
    private String mFilePath;

    @Override
    public void play(final String filePath) {
        // The previous player is stopped first. Its listeners receive onStopped with the old path
        // before the new file starts preparing.
        stop();
        mFilePath = filePath;
        mMediaPlayer = new MediaPlayer();
        // The callbacks capture the filePath argument rather than mFilePath, so each one reports
        // the file it was set up for.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for (IPlayerListener listener : listeners()) {
                    listener.onPrepared(filePath);
                }
                // onPrepared is sent before start and onPlay after it, so the state is PLAYING by
                // the time listeners hear onPlay.
                mp.start();
                mState = State.PLAYING;
                for (IPlayerListener listener : listeners()) {
                    listener.onPlay(filePath);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = State.COMPLETED;
                // The player is released before listeners are notified, so a listener that calls
                // play() starts from a clean slate. Because the field is now null, a later stop()
                // does nothing and sends no extra onStopped.
                release();
                for (IPlayerListener listener : listeners()) {
                    listener.onComplete(filePath);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mState = State.ERROR;
                release();
                for (IPlayerListener listener : listeners()) {
                    listener.onError(filePath, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(filePath);
            // PREPARING is set only after setDataSource has accepted the path.
            mState = State.PREPARING;
            for (IPlayerListener listener : listeners()) {
                listener.onPreparing(filePath);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mState = State.ERROR;
            release();
            for (IPlayerListener listener : listeners()) {
                // A failure in setDataSource or prepareAsync is reported as MEDIA_ERROR_UNKNOWN
                // with extra 0.
                listener.onError(filePath, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        // MediaPlayer.stop is called only while playing. A player that is still preparing is
        // simply released.
        if (mState == State.PLAYING) {
            mMediaPlayer.stop();
        }
        mState = State.STOPPED;
        release();
        for (IPlayerListener listener : listeners()) {
            listener.onStopped(mFilePath);
        }
    }

    @Override
    public boolean isPlaying() {
        // The result comes from the tracked state, so it is true only from onPrepared until
        // completion, error or stop.
        return mState == State.PLAYING;
    }

    @Override
    public void addPlayListener(IPlayerListener listener) {
        mListeners.add(listener);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //回调里可能再添加监听，所以遍历副本
    private List<IPlayerListener> listeners() {
        return new ArrayList<>(mListeners);
    }
}
