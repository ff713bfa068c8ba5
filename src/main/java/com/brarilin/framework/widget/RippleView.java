package com.brarilin.framework.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that spreads a ripple from the touch point when it is clicked. Ordinary click
 * listeners are called at once; the {@link OnRippleCompleteListener} is called when the ripple
 * has finished, so a page can be left after the user has seen it.
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;
    private static final int RIPPLE_COLOR = 0x33000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTouchX = -1;
    private float mTouchY = -1;
    private float mRippleX;
    private float mRippleY;
    private float mRadius;
    private ValueAnimator mAnimator;
    private OnRippleCompleteListener mOnRippleCompleteListener;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(RIPPLE_COLOR);
        // The view takes touches itself even when only the ripple listener is set.
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.mOnRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        startRipple();
        return super.performClick();
    }

    /**
     * A click while a ripple is running calls the click listener but starts no second ripple, so
     * the ripple listener is told once.
     */
    private void startRipple() {
        float touchX = mTouchX;
        float touchY = mTouchY;
        mTouchX = -1;
        mTouchY = -1;
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // Without a touch (a click from the keyboard or from code) the ripple starts in the middle.
        mRippleX = touchX < 0 ? getWidth() / 2f : touchX;
        mRippleY = touchY < 0 ? getHeight() / 2f : touchY;
        // The ripple grows until it reaches the farthest corner.
        final float maxRadius = (float) Math.hypot(Math.max(mRippleX, getWidth() - mRippleX),
                Math.max(mRippleY, getHeight() - mRippleY));
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = maxRadius * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRadius = 0;
                invalidate();
                if (mOnRippleCompleteListener != null) {
                    mOnRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(mRippleX, mRippleY, mRadius, mPaint);
        }
    }
}
