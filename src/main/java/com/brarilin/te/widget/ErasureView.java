/*
 * Covers its area with a semi-transparent black mask kept in an offscreen bitmap the size given at
 * construction. Each finger move draws the path stroked since touch-down onto the bitmap with a
 * clearing paint, which makes those pixels fully transparent, and then redraws. onDraw only copies
 * the bitmap, so whatever lies beneath this view shows through the cleared strokes.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 涂抹层：盖在图片上的一层半透明蒙版，手指划过之处蒙版被擦去，露出下面的图片；
 * redrawOnBitmap 重新盖上整层蒙版。每次滑动都通知 ViewTouchListener。
 */
public class ErasureView extends View {

    /**
     * Alpha 0x99 is 153 of 255, about 60 percent opaque black.
     */
    private static final int COVER_COLOR = 0x99000000;

    /**
     * Sized once in the constructor and not resized with the view, so the mask always covers the
     * width and height passed in.
     */
    private final Bitmap mBitmap;
    private final Canvas mCanvas;
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ViewTouchListener mViewTouchListener;

    public interface ViewTouchListener {
        void moveEvent();
    }

    public ErasureView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Bitmap.createBitmap throws on a zero size, so at least 1x1 is kept even when a zero
        // width or height is passed.
        mBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mErasePaint.setColor(Color.TRANSPARENT);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 24dp converted to pixels. For example, at density 2.0 the stroke is 48px
        // wide.
        mErasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        redrawOnBitmap();
    }

    public void setViewTouchListener(ViewTouchListener listener) {
        mViewTouchListener = listener;
    }

    /**
     * 擦去的部分全部重新盖上蒙版
     */
    public void redrawOnBitmap() {
        mPath.reset();
        // SRC mode replaces every pixel, cleared ones included, with the cover color. The default
        // blending would darken partly covered areas instead of restoring them.
        mCanvas.drawColor(COVER_COLOR, PorterDuff.Mode.SRC);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The path is reset on each touch-down, so separate strokes are not joined by a
                // line between them.
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                // The whole path since touch-down is redrawn on each move. Clearing is idempotent,
                // so pixels already cleared just stay transparent.
                mCanvas.drawPath(mPath, mErasePaint);
                invalidate();
                if (mViewTouchListener != null) {
                    mViewTouchListener.moveEvent();
                }
                break;
            default:
                break;
        }
        // Returning true for every event, including touch-down, is what makes the later move
        // events reach this view.
        return true;
    }
}
