package com.fenlera.iol8te.te.ui.main.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The daub layer over the photo: it fills the layout it is added to with a half-transparent cover drawn on its
 * own bitmap, and a finger moved over it wipes the cover away along its path, showing the photo there.
 * redrawOnBitmap lays the whole cover again; each move is reported to the ViewTouchListener. recyleBitmap frees
 * the bitmap when the screen goes away.
 */
public class ErasureView extends View {

    private static final int COVER_COLOR = 0x99000000;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ViewTouchListener mViewTouchListener;

    public interface ViewTouchListener {
        void moveEvent();
    }

    public ErasureView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    public void setViewTouchListener(ViewTouchListener listener) {
        mViewTouchListener = listener;
    }

    /**
     * The bitmap follows the view's size; a new one starts fully covered.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recyleBitmap();
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            redrawOnBitmap();
        }
    }

    /**
     * Covers the whole bitmap again, undoing every wipe.
     */
    public void redrawOnBitmap() {
        mPath.reset();
        if (mCanvas != null) {
            mCanvas.drawColor(COVER_COLOR, PorterDuff.Mode.SRC);
        }
        invalidate();
    }

    public void recyleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mCanvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mErasePaint);
                }
                invalidate();
                if (mViewTouchListener != null) {
                    mViewTouchListener.moveEvent();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
