/*
 * onMeasure and onLayout apply the same line-breaking rule, so the lines laid out match the size
 * that was measured. onMeasure sums the line heights and keeps the widest line to size the view.
 * onLayout walks the children again line by line, shifting each line by the gravity and centring
 * each child vertically in its line. GONE children are skipped in both passes and take no space.
 */
package com.brarilin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right at their own sizes and starts a new line when the next
 * child would not fit. Each line is placed by {@link #setGrivate(int)}: 0 left (the default),
 * 1 right, 2 centred. Children are kept apart by a fixed spacing of 8dp on both axes.
 */
public class AutoWrapGroupView extends ViewGroup {

    private static final int GRAVITY_RIGHT = 1;
    private static final int GRAVITY_CENTER = 2;
    private static final int SPACING_DP = 8;

    /**
     * The spacing in pixels is rounded from 8dp. For example, density 2.75 gives 22 + 0.5, which
     * truncates to 22.
     */
    private final int mSpacing;
    /**
     * Any value other than 1 or 2 lays lines out from the left.
     */
    private int mGravity;

    public AutoWrapGroupView(Context context) {
        this(context, null);
    }

    public AutoWrapGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setGrivate(int gravity) {
        this.mGravity = gravity;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild takes padding into account but not child margins.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The check on lineWidth > 0 means a child wider than the whole line still sits alone
            // on its own line instead of leaving an empty line. For example, with a maximum of
            // 300, a line already 200 wide and spacing 22, a 100-wide child gives 322 > 300 and
            // wraps.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                // Spacing goes between lines only, never after the last one.
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        widest = Math.max(widest, lineWidth);
        height += lineHeight;
        // resolveSize keeps the result within the parent's limits; under EXACTLY, the spec size
        // wins.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds. This matches the measure pass when the view is
        // laid out at the width it was measured against.
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lineStart = 0;
        // Each pass of the outer loop places one line. lineEnd stops at the first child that does
        // not fit, and that child then starts the next line.
        while (lineStart < getChildCount()) {
            // Find the children of this line, its width and its height.
            int lineEnd = lineStart;
            int lineWidth = 0;
            int lineHeight = 0;
            for (; lineEnd < getChildCount(); lineEnd++) {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int childWidth = child.getMeasuredWidth();
                if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                    break;
                }
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int left = getPaddingLeft();
            if (mGravity == GRAVITY_RIGHT) {
                left += maxLineWidth - lineWidth;
            } else if (mGravity == GRAVITY_CENTER) {
                left += (maxLineWidth - lineWidth) / 2;
            }
            // Children shorter than the line are centred in it vertically.
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // Integer division rounds the centring offset down, so an odd difference leaves
                // the extra pixel below the child.
                int childTop = top + (lineHeight - child.getMeasuredHeight()) / 2;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + mSpacing;
            }
            top += lineHeight + mSpacing;
            lineStart = lineEnd;
        }
    }
}
