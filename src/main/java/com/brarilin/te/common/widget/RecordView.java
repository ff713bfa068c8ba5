/*
 * A hold-to-record button that switches its text and background while pressed and reports the
 * gesture to one optional TouchViewListener. A press asks the listener to start unless recording
 * is disabled. A release or a system cancel restores the idle look and reports either a short
 * press (under 900 ms) or a completed one with its duration. Moves report whether the finger is
 * above the button, and release still reports completion after a slide-out.
 */
package com.brarilin.te.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.brarilin.te.R;

import java.io.IOException;

/**
 * 用于录音的按钮控件，重写onTouchEvent
 * 在按下和松开时改变文字和背景
 */
public class RecordView extends Button {
    private MotionEvent mMotionEvent;
    private TouchViewListener mTouchViewListener;

    private long mDownTime;


    private boolean mCanRecorde = true;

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

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionEvent = event;
            // Returning false gives up the gesture, so no MOVE, UP or CANCEL follows, and the
            // pressed text and background are never applied.
            if (!mCanRecorde) {
                if (mTouchViewListener != null) {
                    mTouchViewListener.unableRecord();
                }
                return false;
            }
            // Set only after the enabled check, so a disabled press leaves the previous value
            // untouched.
            mDownTime = System.currentTimeMillis();
            setText(R.string.im_record_pess_tips);
            setBackgroundResource(R.drawable.im_record_shape_line_bg_grey);
            if (mTouchViewListener != null) {
                // A failing startRecord is printed and ignored; the button keeps its pressed look
                // and release still reports.
                try {
                    mTouchViewListener.startRecord();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The idle text and background come back before the duration check, so they are
            // restored even when the press turns out too short.
            setText(R.string.im_press_speak);
            setBackgroundResource(R.drawable.im_record_shape_line_bg_white);

            long upTime = System.currentTimeMillis();
            // 按住不足900毫秒视为录音时间过短
            if (upTime - mDownTime < 900) {
                if (mTouchViewListener != null) {
                    mTouchViewListener.recordTimeShort();
                }
                return true;
            }
            // For example, a 900 ms hold reports completeVoice(900), while 899 ms returned early
            // with recordTimeShort.
            if (mTouchViewListener != null) {
                mTouchViewListener.completeVoice(upTime - mDownTime);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (mCanRecorde) {
                // Negative y lies above the button's top edge. Each move reports true there and
                // false elsewhere, but only while recording stays enabled.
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
