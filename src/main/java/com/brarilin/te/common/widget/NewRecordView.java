/*
 * A hold-to-record button that reports press, release and slide-out events to one optional
 * TouchViewListener without changing its own look. A press notes the time and asks the listener to
 * start, unless recording is disabled. A release or a system cancel measures the hold and reports
 * either a short press (under 1000 ms) or a completed one with its duration. Moving reports
 * whether the finger is above the button. Release still calls completeVoice after a slide-out, so
 * acting on cancleRecord(true) is up to the listener.
 */
package com.brarilin.te.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.IOException;

public class NewRecordView extends AppCompatButton {
    private MotionEvent mMotionEvent;
    private TouchViewListener mTouchViewListener;

    /**
     * Wall-clock time of the latest ACTION_DOWN, taken before the enabled check; release durations
     * are measured from it.
     */
    private long mDownTime;


    /**
     * Read on each ACTION_DOWN and again on each ACTION_MOVE, so clearing it mid-gesture stops
     * move reports but not the release report.
     */
    private boolean mCanRecorde = true;
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    public boolean isCanRecorde() {
        return mCanRecorde;
    }

    public void setCanRecorde(boolean canRecorde) {
        mCanRecorde = canRecorde;
    }

    public TouchViewListener getTouchViewListener() {
        return mTouchViewListener;
    }

    public void setTouchViewListener(TouchViewListener touchViewListener) {
        mTouchViewListener = touchViewListener;
    }

    public NewRecordView(Context context) {
        this(context, null);
    }

    public NewRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownTime = System.currentTimeMillis();
            mMotionEvent = event;
            // Returning false from ACTION_DOWN leaves the view without the touch target, so no
            // MOVE, UP or CANCEL follows for this press, and unableRecord is the only callback.
            if (!mCanRecorde) {
                if (mTouchViewListener != null) {
                    mTouchViewListener.unableRecord();
                }
                return false;
            }
            if (mTouchViewListener != null) {
                // An IOException from startRecord is only printed, and the press carries on, so
                // release still reports a short or a completed recording.
                try {
                    mTouchViewListener.startRecord();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long upTime = System.currentTimeMillis();
            // 按住不足1秒视为录音时间过短
            if (upTime - mDownTime < 1000) {
                if (mTouchViewListener != null) {
                    mTouchViewListener.recordTimeShort();
                }
                return true;
            }
            if (mTouchViewListener != null) {
                // For example, a hold of 1500 ms reports completeVoice(1500), while 999 ms would
                // have returned early with recordTimeShort.
                mTouchViewListener.completeVoice(upTime - mDownTime);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (mCanRecorde) {
                // getY is relative to this view, so a negative value means the finger is above the
                // top edge. Each move reports true there and false elsewhere, which lets the
                // listener follow the finger in and out.
                if (event.getY() < 0) {
                    if (mTouchViewListener != null) {
                        mTouchViewListener.cancleRecord(true);
                    }
                } else {
                    if (mTouchViewListener != null) {
                        mTouchViewListener.cancleRecord(false);
                    }
                }
            }
            mMotionEvent = null;

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A system cancel takes the same path as a release, including the one-second threshold
            // and the duration passed to completeVoice.
            long upTime = System.currentTimeMillis();
            if (upTime - mDownTime < 1000) {
                if (mTouchViewListener != null) {
                    mTouchViewListener.recordTimeShort();
                }
                return true;
            }
            if (mTouchViewListener != null) {
                mTouchViewListener.completeVoice(upTime - mDownTime);
            }
        }
        return true;
    }

    public interface TouchViewListener {
        void startRecord() throws IOException;

        void completeVoice(long time);

        void recordTimeShort();

        void cancleRecord(boolean isCancle);

        void unableRecord();

    }


}
