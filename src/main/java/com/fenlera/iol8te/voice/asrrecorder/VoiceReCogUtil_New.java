/*
 * Drives the cloud ASRRecorder for Chinese or English dictation, with a listening UI and a
 * listener that is handed out once. init must create the recorder before startListen, which
 * restores any earlier run, stores the new listener and starts recording with the capability key
 * for the language. end hands the stored listener out once and restores the UI. Recorder errors
 * are posted to the main thread and passed through end, while cancel ends a run without any call.
 */
package com.fenlera.iol8te.voice.asrrecorder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.sinovoice.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.sinovoice.hcicloudsdk.recorder.ASRRecorderListener;
import com.sinovoice.hcicloudsdk.recorder.RecorderEvent;

/**
 * 中文、英文语音识别（灵云云端识别 ASRRecorder）。识别的结果或失败在主线程交给 SubmitSuccessListener。
 */
public class VoiceReCogUtil_New {

    private static final String TAG = "VoiceReCogUtil_New";

    private Context context;
    private ASRRecorder asrRecorder;
    /**
     * Main-thread handler; recorder errors are moved onto it before they touch views or the
     * listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SubmitSuccessListener listener;
    private Listening listening;

    public VoiceReCogUtil_New(Context context) {
        this.context = context;
    }

    public void init() {
        asrRecorder = new ASRRecorder();
        // Both capability keys are initialised, so startListen can pick either one.
        asrRecorder.init("initCapKeys=asr.cloud.freetalk;asr.cloud.freetalk.english", new ASRRecorderListener() {
            @Override
            public void onRecorderEventError(RecorderEvent recorderEvent, final int errorCode) {
                // The UI restore and the listener call are posted rather than run on the
                // recorder's callback thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "识别失败 " + errorCode);
                        SubmitSuccessListener l = end();
                        if (l != null) {
                            l.Error();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开始录音识别，录音时界面显示聆听状态，直到有结果、失败或取消。
     */
    public void startListen(boolean isChinese, ImageView voiceInputAnimation, TextView mTips, ImageView huaTong,
                            RelativeLayout voiceBg, TextView mSpeak, SubmitSuccessListener listener) {
        // An earlier run's UI is restored, and its listener is dropped without being called.
        end();
        this.listener = listener;
        listening = new Listening(voiceInputAnimation, mTips);
        // isChinese false gives the start string
        // capKey=asr.cloud.freetalk.english,audioFormat=pcm16k16bit.
        String capKey = isChinese ? "asr.cloud.freetalk" : "asr.cloud.freetalk.english";
        // asrRecorder must already have been created by init, since start is called on it without
        // a null check.
        asrRecorder.start("capKey=" + capKey + ",audioFormat=pcm16k16bit", null);
    }

    /** 取消：不再回调。 */
    public void cancel() {
        if (asrRecorder != null) {
            // The recorder is cancelled before end drops the listener, so a later error finds no
            // listener unless startListen has set a new one.
            asrRecorder.cancel();
        }
        end();
    }

    /** 说完了：停止录音，识别的结果随后回调。 */
    public void stopvoice() {
        if (asrRecorder != null) {
            // Only recording stops; what follows is left to the recorder's callbacks.
            asrRecorder.stop();
        }
    }

    /** 复原界面，返回这次识别的监听（已结束的返回 null）。 */
    private SubmitSuccessListener end() {
        SubmitSuccessListener l = listener;
        listener = null;
        if (listening != null) {
            listening.end();
            listening = null;
        }
        return l;
    }

    public interface SubmitSuccessListener {
        void successDo(String result);

        void Error();
    }

    /**
     * 录音时的界面：录音动画显示并播放，提示改为“正在聆听”；end 复原。
     */
    public static class Listening {
        private final ImageView animation;
        private final TextView tips;
        private final CharSequence tipsText;

        /**
         * The tips text is saved before it is replaced, so that end can put it back.
         */
        public Listening(ImageView animation, TextView tips) {
            this.animation = animation;
            this.tips = tips;
            this.tipsText = tips.getText();
            tips.setText(R.string.voice_listening);
            animation.setVisibility(View.VISIBLE);
            // Only an AnimationDrawable is started; any other drawable is simply shown.
            AnimationDrawable anim = animationOf(animation);
            if (anim != null) {
                anim.start();
            }
        }

        public void end() {
            AnimationDrawable anim = animationOf(animation);
            if (anim != null) {
                anim.stop();
            }
            // The animation view is hidden with GONE, whatever its visibility was before the run.
            animation.setVisibility(View.GONE);
            tips.setText(tipsText);
        }

        private static AnimationDrawable animationOf(ImageView view) {
            // The image drawable is preferred; the background is used only when there is no image
            // drawable.
            Drawable d = view.getDrawable() != null ? view.getDrawable() : view.getBackground();
            return d instanceof AnimationDrawable ? (AnimationDrawable) d : null;
        }
    }
}
