/*
 * TextView that draws a red dot in its top-right corner, inside the padding, when setRedVisibility
 * was given 1; any other value draws nothing. The radius is 4dp converted to pixels. invalidate
 * makes a change show on the next draw.
 */
package com.brarilin.te.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * 右上角可以带红点的TextView（个人中心的入口）。红点 1 显示，0 隐藏
 */
public class RedPointTextView extends TextView {

    /**
     * Defaults to 0, so the dot starts hidden.
     */
    private int mTipVisibility;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public RedPointTextView(Context context) {
        this(context, null);
    }

    public RedPointTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPointTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ContextCompat.getColor(context, R.color.common_red));
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setRedVisibility(int visibility) {
        mTipVisibility = visibility;
        invalidate();
    }

    public int getTipVisibility() {
        return mTipVisibility;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the text, so it sits on top.
        super.onDraw(canvas);
        if (mTipVisibility == 1) {
            // The centre is inset by one radius from the right and top padding, so the circle
            // touches the padding edges. Example: width 200px, right padding 10 and density 2 give
            // radius 8 and centre x 182; y is the top padding plus 8.
            canvas.drawCircle(getWidth() - getPaddingRight() - mRadius, getPaddingTop() + mRadius, mRadius, mPaint);
        }
    }
}
