/*
 * Records microphone audio to an AMR-NB file through one shared MediaRecorder and reports loudness
 * levels to a listener while recording. startRecorder stores the listener, builds and configures a
 * fresh recorder, makes sure the output file exists, starts recording and then starts a
 * main-thread loop that samples amplitude every 200 ms. stopRecorder ends that loop, stops and
 * releases the recorder and drops the listener. The recorder, file, listener and the two flags are
 * shared between these calls and the posted Runnable, so each startRecorder should be paired with
 * a stopRecorder.
 */
package com.brarilin.framework.utlis;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class MediaRecorderUtil {
    /**
     * Delay in milliseconds between amplitude samples; updateMicStatus re-posts the timer with it,
     * giving about five readings per second.
     */
    private static final int SPACE = 200;// 间隔取样时间
    /**
     * Passed to setMaxDuration as 60,000 ms; when it is reached the info listener reports
     * maxTimeRunOut.
     */
    private static final int MAX_DURATION = 60 * 1000;//最大时长  超过时间就默认停止
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static MediaRecorderUtil sMediaRecorderUtil;
    private MediaRecorderStateListener mMediaRecorderStateListener;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private boolean isRecording;
    /**
     * Bound to the main looper, so the polling Runnable and the onDbValue callbacks run on the
     * main thread whatever thread started recording.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Gates the polling loop; stopRecorder clears it so a run that is already queued does nothing.
     */
    private boolean isUpdateing;

    public boolean isRecording() {
        return isRecording;
    }

    private MediaRecorderUtil() {
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, the inner
     * test stops two threads that both passed the outer test from each building one.
     */
    public static MediaRecorderUtil getInstance() {
        if (sMediaRecorderUtil == null) {
            synchronized (MediaRecorderUtil.class) {
                if (sMediaRecorderUtil == null) {
                    sMediaRecorderUtil = new MediaRecorderUtil();
                }
            }
        }
        return sMediaRecorderUtil;
    }

    /**
     * Creates a new recorder on each call and sets source, then output format, then encoder, the
     * order MediaRecorder requires; returns false if any of these throws, for example when the
     * microphone cannot be used.
     */
    private boolean initMedia() {
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 更新麦克风状态
     */
    private void updateMicStatus() {
        if (mRecorder != null) {
            // getMaxAmplitude gives the peak since the last call, 0 to 32767, scaled here to 0 to
            // 13; multiplying first keeps small values, e.g. 16384 * 13 / 32767 = 6 after integer
            // division.
            int ratio = mRecorder.getMaxAmplitude() * 13 / 32767;
            TLog.i("分贝值：" + ratio);
            // Re-posting makes the loop keep itself going until isUpdateing is cleared or
            // mRecorder becomes null.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            isUpdateing = true;
            if (null != mMediaRecorderStateListener) {
                mMediaRecorderStateListener.onDbValue(ratio);
            }
        }
    }

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            if (isUpdateing) {
                updateMicStatus();
            }
        }
    };

    /**
     * The listener must not be null, because the init-failure path calls onFail on it without a
     * check.
     */
    public void startRecorder(String voicePath, MediaRecorderStateListener listener) {
        mMediaRecorderStateListener = listener;
        boolean result = initMedia();
        if (!result) {
            mMediaRecorderStateListener.onFail();
            mMediaRecorderStateListener = null;
            return;
        }
        mVoiceFile = new File(voicePath);
        // A failure to create the file is only logged; the path is still handed to the recorder
        // below.
        if (!mVoiceFile.exists()) {
            try {
                mVoiceFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
        // Must be set before prepare, like the output file and the info listener.
        mRecorder.setMaxDuration(MAX_DURATION);//1分钟
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {// 是否达到最大时长
                    if (null != mMediaRecorderStateListener) {
                        mMediaRecorderStateListener.maxTimeRunOut(mVoiceFile.getAbsolutePath());
                    }
                }
            }
        });
        try {
            mRecorder.prepare();
            mRecorder.start();// Recording is now started
            isRecording = true;
            TLog.i("开始录音");
            // The first sample is taken right away and the loop then repeats every SPACE ms.
            mHandler.post(mUpdateMicStatusTimer);
            isUpdateing = true;
            //成功回调
            if (null != mMediaRecorderStateListener) {
                mMediaRecorderStateListener.onSuccess(voicePath);
            }
        } catch (Exception e) {
            if (null != mMediaRecorderStateListener) {
                mMediaRecorderStateListener.onFail();
            }
            TLog.i("prepare() failed");
        }
    }

    /**
     * The polling loop is stopped first so no later sample reads a recorder that is being
     * released.
     */
    public void stopRecorder() {
        try {
            isUpdateing = false;
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            if (isRecording) {
                // Listeners are detached before stop so no info callback reaches a cleared
                // listener.
                mRecorder.setOnErrorListener(null);
                mRecorder.setOnInfoListener(null);
                mRecorder.setPreviewDisplay(null);
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                TLog.i("停止录音");
                isRecording = false;
            }
            mMediaRecorderStateListener = null;
        } catch (IllegalStateException e) {
            TLog.i("stopRecorder  IllegalStateException");
            e.printStackTrace();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, so
            // the unusable file is deleted.
            mVoiceFile.delete();
            TLog.i("文件删除");
        } finally {
            // Releases the recorder on every path that left it set, including both catch blocks
            // and a start that failed after initMedia.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
                TLog.i("释放录音机");
            }
        }
    }

    /**
     * onSuccess receives the path given to startRecorder, onDbValue a level from 0 to 13, and
     * maxTimeRunOut the output file path.
     */
    public interface MediaRecorderStateListener {
        void onSuccess(String voiceMp3StoreAddress);

        void onDbValue(int db);

        void onFail();

        void maxTimeRunOut(String voiceMp3StoreAddress);
    }
}
