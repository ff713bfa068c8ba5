/*
 * A hold-to-record button that reports start, end and failure to a RecordListener, with a 1 s
 * minimum and a 60 s maximum signal. A press calls recordStart and schedules maxTimeRunnable on a
 * main-looper Handler. Sliding up past a threshold marks the press cancelled, and sliding back
 * down restores it. A release drops the pending timeout and calls recordFail or recordEnd
 * depending on the cancel flag and the held time. The listener has to be set before the first
 * touch, since ACTION_DOWN, CANCEL and the failing release paths call it without a null check.
 */
package com.brarilin.te.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.base.utils.ToastUtil;

public class RecordButton extends AppCompatButton {


    private static final int RECORD_OFF = 0; // 不在录音

    private static final int RECORD_ON = 1; // 正在录音
    /**
     * Held duration in ms of the latest release, compared with MIN_RECORD_TIME to choose between
     * failure and recordEnd.
     */
    private long recodeTime; // 录音的时间
    private int recordState = 0; // 录音的状态
    private float downY;
    private Thread mRecordThread;
    private double voiceValue = 0.0; // 录音的音量值
    /**
     * Set and cleared by vertical sliding during a press; on release it makes the press fail
     * without a toast.
     */
    private boolean isCanceled = false; // 是否想要取消录音
    private Context mContext;
    private static final int MAX_DURATION = 60 * 1000; //最大时长   60s
    private static final long MIN_RECORD_TIME = 1000; //最短时间    1s


    /**
     * Bound to the main looper, so maxTimeRunOut runs on the UI thread whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long starttime;


    // 用于检测按钮被按住时长的runnable
    private Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // 如果时间达到了规定的最大时长且监听器不为空，则回调监听的录音结束函数
            if (listener != null) {
                listener.maxTimeRunOut();
            }
        }
    };

    // 录音线程
    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
        }
    };
    private ImageView dialogImg;
    private TextView dialogTextView;
    private RecordListener listener;

    public interface RecordListener {    // 录音监听器
        void maxTimeRunOut();    // 如果按钮被按住的时间超过最大录音时长，则走该方法
        void recordStart(View view);
        void recordFail();

        void recordEnd(View view);
    }


    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * button; every message it handles calls setDialogImage.
     */
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setDialogImage();
        }
    };


    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context) {
        super(context);
        init(context);
    }


    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }


    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    private void showWarnToast(String toastText) {
        ToastUtil.showMessage(toastText);
    }


    /**
     * Each call creates and starts a fresh Thread around recordThread, and mRecordThread keeps
     * only the latest one.
     */
    private void callRecordTimeThread() {
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Start time and press position are captured anew for each press, and isCanceled
                // is reset so a slide from an earlier press does not carry over.
                starttime = System.currentTimeMillis();
                downY = event.getY();
                isCanceled = false;
                listener.recordStart(this);
                // If the button is held for 60 s, maxTimeRunOut fires while it is still pressed.
                // The later up still reaches recordEnd (unless slid up), because removeCallbacks
                // then finds nothing to remove.
                mHandler.postDelayed(maxTimeRunnable, MAX_DURATION);
                break;
            case MotionEvent.ACTION_MOVE:
                // Between the two thresholds the previous state holds. For a press at y=200,
                // moving to 140 (difference 60) cancels, 165 (35) stays cancelled, and 185 (15)
                // restores normal recording.
                float y = event.getY();
                // 从按下处上移超过50视为取消，回到20以内则恢复正常录音
                if (downY - y > 50) {
                    isCanceled = true;
                    showVoiceDialog(1);
                }
                if (downY - y < 20) {
                    isCanceled = false;
                    showVoiceDialog(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(maxTimeRunnable);
                recodeTime = System.currentTimeMillis() - starttime;
                // A release slid up (canceled) fails without a toast. Otherwise, for example, a
                // release at 800 ms fails with a toast, and one at 1000 ms or later calls recordEnd.
                if (isCanceled) {
                    listener.recordFail();
                } else if (recodeTime < MIN_RECORD_TIME) {
                    showWarnToast("时间太短  录音失败");
                    listener.recordFail();
                } else {
                    // 如果监听器不为空的话，则回调recordEnd方法
                    if (listener != null) {
                        listener.recordEnd(this);
                    }

                }
                break;
            // A system cancel always fails, whatever the held time or slide state, once the
            // pending max-time callback is removed.
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(maxTimeRunnable);
                listener.recordFail();
                break;
        }
        // True for every action, so moves and the release keep arriving at this button.
        return true;
    }

    private void showVoiceDialog(int flag) {
    }

    private void setDialogImage() {
    }
}
