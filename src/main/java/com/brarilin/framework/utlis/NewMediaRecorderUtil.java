/*
 * Turns the RecordManager singleton from recorderlib into a single-instance MP3 recorder with a
 * one-minute limit. The constructor configures RecordManager once, with the application context,
 * MP3 format and AppConfig.VOICE_PATH as folder, and registers listeners that forward errors,
 * sound levels and the finished file to the current listener, each posted to the main thread.
 * startRecorder stores the listener, starts recording, notes the start time and schedules an
 * automatic stop; stopRecorder cancels that schedule and stops RecordManager, after which the
 * result listener reports duration and path. The listener is never cleared, so it keeps receiving
 * callbacks until the next startRecorder replaces it.
 */
package com.brarilin.framework.utlis;

import android.os.Handler;
import android.os.Looper;

import com.brarilin.framework.AppConfig;
import com.brarilin.framework.base.BaseApplication;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;

public class NewMediaRecorderUtil {
    private static final int MAX_DURATION = 60 * 1000;//最大时长  超过时间就默认停止
    private static NewMediaRecorderUtil sMediaRecorderUtil;
    private MediaRecorderStateListener mMediaRecorderStateListener;
    private boolean isRecording;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startRecorder and read in the result callback to work out the recording length.
     */
    private long mStartTime;

    private NewMediaRecorderUtil() {
        initMedia();
    }

    public static NewMediaRecorderUtil getInstance() {
        if (sMediaRecorderUtil == null) {
            synchronized (NewMediaRecorderUtil.class) {
                if (sMediaRecorderUtil == null) {
                    sMediaRecorderUtil = new NewMediaRecorderUtil();
                }
            }
        }
        return sMediaRecorderUtil;
    }

    private void initMedia() {
        // Needs BaseApplication.sBaseApplication to be set before the first getInstance call,
        // since the constructor runs this.
        RecordManager.getInstance().init(BaseApplication.sBaseApplication, false);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        RecordManager.getInstance().changeRecordDir(AppConfig.VOICE_PATH);
        /** 录音状态 */
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {

            }

            @Override
            public void onError(final String error) {
                // Forwards the error text to the listener on the main thread through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mMediaRecorderStateListener) {
                            mMediaRecorderStateListener.onFail(error);
                        }
                    }
                });
            }
        });

        /** 录音data */
        RecordManager.getInstance().setRecordDataListener(new RecordDataListener() {
            @Override
            public void onData(byte[] data) {
            }
        });

        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
            }
        });

        /** 录音分贝监听 */
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(final int soundSize) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mMediaRecorderStateListener) {
                            // Maps sound size to a level of at least 1: 45 gives 25 / 5 + 1 = 6,
                            // while 16 gives 0 + 1 = 1 because Java truncates -4 / 5 to 0; any
                            // value up to 24 ends as 1 and there is no upper bound.
                            int ratio = (soundSize - 20) / 5 + 1;
                            ratio = ratio <= 0 ? 1 : ratio;
                            mMediaRecorderStateListener.onDbValue(ratio);
                        }
                    }
                });
            }
        });

        /** 录音结束回调 */
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(final File result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mMediaRecorderStateListener) {
                            // Measured when the result reaches the main thread, so it includes the
                            // delay after stopping; an automatic stop arriving at 60,012 ms is
                            // clamped to 60,000.
                            long duration = System.currentTimeMillis() - mStartTime;
                            // 时长最多为一分钟
                            duration = duration > MAX_DURATION ? MAX_DURATION : duration;
                            mMediaRecorderStateListener.onSuccess(duration, result.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    public void startRecorder(MediaRecorderStateListener listener) {
        mMediaRecorderStateListener = listener;
        RecordManager.getInstance().start();
        mStartTime = System.currentTimeMillis();
        // Stops recording automatically after MAX_DURATION unless stopRecorder cancels it first.
        mHandler.postDelayed(maxTimeRunnable, MAX_DURATION);
        isRecording = true;
    }

    public void stopRecorder() {
        // Removing the pending timer keeps an earlier session's timeout from stopping a later
        // recording early.
        mHandler.removeCallbacks(maxTimeRunnable);
        if (isRecording) {
            RecordManager.getInstance().stop();
            isRecording = false;
        }
    }

    private Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops only when a listener is set; stopRecorder then removes this Runnable, which
            // has already run, and stops the manager.
            if (null != mMediaRecorderStateListener) {
                stopRecorder();
            }
        }
    };


    /**
     * onSuccess gets the length in milliseconds, at most 60,000, and the file's absolute path;
     * onFail gets the library's error text.
     */
    public interface MediaRecorderStateListener {
        void onSuccess(long voiceTime, String address);

        void onFail(String address);

        void onDbValue(int db);
    }
}
