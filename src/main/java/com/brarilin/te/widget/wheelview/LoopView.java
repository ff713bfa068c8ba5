/*
 * Draws a looping wheel picker: items are stacked vertically, and a single pixel offset decides
 * which item sits in the center row. Dragging changes offset directly. On release, a fling is
 * computed only to predict where it would stop, and an OverScroller then animates offset to the
 * nearest whole item, fed back through computeScroll. Indices wrap modulo the item count, so
 * scrolling has no ends.
 */
package com.brarilin.te.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字列表，中间一行为选中项；上下拖动或甩动后停在最近的一项上，首尾相接循环。
 */
public class LoopView extends View {

    /**
     * The number of rows the measured height holds; the selected row is the middle one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private List<String> items = new ArrayList<>();
    /**
     * Pixel padding around each row's text, set in dp through setViewPadding and included in
     * itemHeight.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /** 已滚过的距离，0 表示第 0 项在中间 */
    private int offset;
    private float lastY;
    private android.view.VelocityTracker velocityTracker;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(17);
    }

    public void setItems(List<String> items) {
        this.items = items;
        requestLayout();
        invalidate();
    }

    /**
     * @param size 文字大小，单位sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        selectedPaint.setTextSize(px);
        otherPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /**
     * 每一项文字四周的留白，单位dp
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = dp(left);
        paddingTop = dp(top);
        paddingRight = dp(right);
        paddingBottom = dp(bottom);
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        // Uses the item height for the current text size and padding, so calling this before
        // setTextSize or setViewPadding leaves offset off the item grid.
        offset = position * itemHeight();
        invalidate();
    }

    /**
     * 当前停在中间一行的项的下标
     */
    public int getSelectedItem() {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        // Rounds offset to the nearest row and wraps it into range, e.g. offset -60 with height 50
        // gives -1, and with 5 items -1 becomes 4.
        int index = Math.round(offset / (float) itemHeight()) % count;
        return index < 0 ? index + count : index;
    }

    private int itemHeight() {
        Paint.FontMetricsInt fm = selectedPaint.getFontMetricsInt();
        // Row height is the font's full top-to-bottom extent plus the top and bottom padding.
        return fm.bottom - fm.top + paddingTop + paddingBottom;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (String item : items) {
            // Width fits the widest item and height fits five rows, both limited by the parent's
            // measure specs through resolveSize.
            textWidth = Math.max(textWidth, (int) selectedPaint.measureText(item));
        }
        int width = resolveSize(textWidth + paddingLeft + paddingRight, widthMeasureSpec);
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        int centerY = getHeight() / 2;
        // Starts three rows above the center row and draws eight rows, one more than the five
        // visible on each side plus one, so rows entering at either edge are drawn; offset 0 draws
        // rows -3 to 4.
        int first = (int) Math.floor(offset / (float) h) - VISIBLE_ITEMS / 2 - 1;
        Paint.FontMetricsInt fm = selectedPaint.getFontMetricsInt();
        float x = paddingLeft + (getWidth() - paddingLeft - paddingRight) / 2f;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int itemCenter = centerY + i * h - offset;
            // The double modulo maps negative rows into range, e.g. row -3 with 5 items is index
            // 2.
            int index = ((i % count) + count) % count;
            // Only the row within half a row of the center uses the black paint.
            Paint paint = Math.abs(itemCenter - centerY) < h / 2 ? selectedPaint : otherPaint;
            // Subtracting the average of the font's top and bottom centers the glyphs vertically
            // on itemCenter.
            canvas.drawText(items.get(index), x, itemCenter - (fm.top + fm.bottom) / 2f, paint);
        }
        paintLine(canvas, centerY - h / 2);
        paintLine(canvas, centerY + h / 2);
    }

    private void paintLine(Canvas canvas, float y) {
        canvas.drawLine(0, y, getWidth(), y, otherPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises offset, which brings later items to the center.
                offset += (int) (lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so an upward fling, which has negative y velocity, increases offset the
                // same way an upward drag does.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // 甩动后的落点对齐到最近的一项
                int h = itemHeight();
                // The fling runs only to compute its end point; the huge bounds leave it
                // effectively unclamped.
                scroller.fling(0, offset, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                int target = Math.round(scroller.getFinalY() / (float) h) * h;
                scroller.forceFinished(true);
                // Animates from the current offset to the snapped target over 300 ms;
                // computeScroll applies each step.
                scroller.startScroll(0, offset, 0, target - offset, 300);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
    }
}
