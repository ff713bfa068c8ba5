/*
 * A TextView that reports single taps, double taps and long presses to optional listeners in place
 * of its normal touch handling. Every touch event goes to a GestureDetector, and its inner
 * listener calls whichever listener is set, passing this view. A null listener makes that gesture
 * a no-op.
 */
package com.brarilin.te.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 用于双击的TextView
 */
public class DoubliClickTextView extends TextView {
    /*双击长按监听*/
    private DoubleOnclickListener mDoubleOnclickListener;
    private SingleOnclickListener mSingleOnclickListener;
    private LongOnclickListener mLongOnclickListener;

    public DoubliClickTextView(Context context) {
        this(context, null);
    }

    public DoubliClickTextView(Context context,
                               @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubliClickTextView(Context context,
                               @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built after super(...) finishes, so getContext() is set. Because the gesture listener
     * doubles as a double-tap listener, single taps are confirmed only after the double-tap
     * timeout.
     */
    private GestureDetector mGestureDetector = new GestureDetector(
            getContext(), new MyOnGestureListener());

    /**
     * Always returning true keeps the whole gesture on this view. Since super.onTouchEvent is
     * skipped, TextView's own touch behaviour, such as text selection, link clicks or standard
     * click listeners, does not run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class MyOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (mLongOnclickListener != null)
                mLongOnclickListener.onLongClick(DoubliClickTextView.this);
        }

        /**
         * Reached only when no second tap follows in time, so one double tap produces
         * onDoubleClick and no single click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mSingleOnclickListener != null)
                mSingleOnclickListener.onClick(DoubliClickTextView.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleOnclickListener != null)
                mDoubleOnclickListener.onDoubleClick(DoubliClickTextView.this);
            return super.onDoubleTap(e);
        }
    }

    public void setSingleOnclickListener(SingleOnclickListener mSingleOnclickListener) {
        this.mSingleOnclickListener = mSingleOnclickListener;
    }

    public void setDoubleOnclickListener(DoubleOnclickListener mDoubleOnclickListener) {
        this.mDoubleOnclickListener = mDoubleOnclickListener;
    }

    public void setLongOnclickListener(LongOnclickListener mLongOnclickListener) {
        this.mLongOnclickListener = mLongOnclickListener;
    }


    public interface DoubleOnclickListener {
        /*双击监听*/
        void onDoubleClick(View v);
    }

    public interface SingleOnclickListener {
        /*单击监听*/
        void onClick(View view);
    }

    public interface LongOnclickListener {
        /*长按监听*/
        void onLongClick(View view);
    }
}
