/*
 * A RelativeLayout that reports single taps, double taps and long presses to optional listeners,
 * with this layout passed as the view. Each touch event is fed to a GestureDetector, and its inner
 * listener forwards recognized gestures only when the matching field is non-null. There is no
 * fling handling, and the onDraw override only delegates to the parent.
 */
package com.brarilin.te.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 用于双击的RelativeLayout控件
 */
public class DoubliClickRelativeLayout extends RelativeLayout {
    private DoubleOnclickListener mDoubleOnclickListener;
    private SingleOnclickListener mSingleOnclickListener;
    private LongOnclickListener mLongOnclickListener;

    public DoubliClickRelativeLayout(Context context) {
        this(context, null);
    }

    public DoubliClickRelativeLayout(Context context,
                                     @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubliClickRelativeLayout(Context context,
                                     @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This runs after super(...) in the three-argument constructor, which the other constructors
     * call, so getContext() is valid. A SimpleOnGestureListener also acts as the double-tap
     * listener, which is what makes single taps wait for confirmation.
     */
    private GestureDetector mGestureDetector = new GestureDetector(
            getContext(), new MyOnGestureListener());

    /**
     * Consuming every event keeps the rest of the gesture coming to this view once it takes
     * ACTION_DOWN. The parent's own touch handling is skipped, so standard click listeners on this
     * view are not fired by touches.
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
                mLongOnclickListener.onLongClick(DoubliClickRelativeLayout.this);
        }

        /**
         * A single tap is delivered only once no second tap follows within the double-tap timeout,
         * so a double tap never also yields a single click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mSingleOnclickListener != null)
                mSingleOnclickListener.onClick(DoubliClickRelativeLayout.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleOnclickListener != null)
                mDoubleOnclickListener.onDoubleClick(DoubliClickRelativeLayout.this);
            return super.onDoubleTap(e);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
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
