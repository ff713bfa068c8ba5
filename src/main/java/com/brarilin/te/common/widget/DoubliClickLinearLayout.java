/*
 * A LinearLayout that turns raw touches into single-tap, double-tap, long-press and vertical-fling
 * callbacks. Every touch event goes to a GestureDetector, and its inner listener forwards each
 * recognized gesture to the matching listener, passing this layout as the view. All four listener
 * fields are optional. Each gesture checks its field first and does nothing while it is null. A
 * fling is reduced to Top or Bottom from the sign of its vertical velocity.
 */
package com.brarilin.te.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用于双击的线性布局控件
 */

public class DoubliClickLinearLayout extends LinearLayout {
    private DoubleOnclickListener mDoubleOnclickListener;
    private SingleOnclickListener mSingleOnclickListener;
    private LongOnclickListener mLongOnclickListener;
    private OnFlingListener mOnFlingListener;

    /**
     * Only the vertical sense of a fling is reported; horizontal speed has no value of its own.
     */
    public enum FlingDirect {
        Top, Bottom
    }

    public DoubliClickLinearLayout(Context context) {
        this(context, null);
    }

    public DoubliClickLinearLayout(Context context,
                                   @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubliClickLinearLayout(Context context,
                                   @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run after super(...) returns in the three-argument constructor, which the
     * other two reach through this(...), so getContext() is already set here. Because
     * SimpleOnGestureListener also implements the double-tap interface, the detector reports
     * double taps and holds back single taps until they are confirmed.
     */
    private GestureDetector mGestureDetector = new GestureDetector(
            getContext(), new MyOnGestureListener());

    /**
     * Returning true for every event, ACTION_DOWN included, keeps this view as the touch target so
     * the detector sees the whole gesture. super.onTouchEvent is never called, so a plain View
     * click listener is not fired by touches; the setters below are the way in.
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
                mLongOnclickListener.onLongClick(DoubliClickLinearLayout.this);
        }

        /**
         * Fires only after the double-tap timeout passes with no second tap, so a double tap
         * reaches onDoubleClick alone, never both.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mSingleOnclickListener != null)
                mSingleOnclickListener.onClick(DoubliClickLinearLayout.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleOnclickListener != null)
                mDoubleOnclickListener.onDoubleClick(DoubliClickLinearLayout.this);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Screen y grows downward, so a positive velocity means a downward fling (Bottom).
            // Zero or negative velocity reports Top; for example, a purely horizontal fling with
            // velocityY 0 reports Top.
            if (velocityY > 0) {
                if (mOnFlingListener != null)
                    mOnFlingListener.onFling(DoubliClickLinearLayout.this,
                            FlingDirect.Bottom);
            } else {
                if (mOnFlingListener != null)
                    mOnFlingListener
                            .onFling(DoubliClickLinearLayout.this, FlingDirect.Top);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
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

    public DoubliClickLinearLayout.OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    public void setOnFlingListener(DoubliClickLinearLayout.OnFlingListener mOnFlingListener) {
        this.mOnFlingListener = mOnFlingListener;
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

    public interface OnFlingListener {
        /*上下滑动监听*/
        void onFling(View view, FlingDirect type);
    }
}
