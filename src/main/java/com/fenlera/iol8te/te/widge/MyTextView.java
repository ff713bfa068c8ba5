package com.fenlera.iol8te.te.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * The text of a chat bubble. isleft tells which side the bubble's arrow is on, and the wider horizontal padding
 * goes to that side. registerDoubleClickListener tells a single tap from a double tap: a tap is reported as
 * single once the double-tap time has passed without a second tap. Long clicks are left to the view's own
 * listener.
 */
public class MyTextView extends TextView {

    public interface OnDoubleClickListener {
        void OnSingleClick(View view);

        void OnDoubleClick(View view);
    }

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void isleft(boolean isLeft) {
        int wide = Math.max(getPaddingLeft(), getPaddingRight());
        int narrow = Math.min(getPaddingLeft(), getPaddingRight());
        setPadding(isLeft ? wide : narrow, getPaddingTop(), isLeft ? narrow : wide, getPaddingBottom());
    }

    public void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        if (listener == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        view.setOnClickListener(new OnClickListener() {
            private Runnable pendingSingle;

            @Override
            public void onClick(final View v) {
                if (pendingSingle != null) {
                    handler.removeCallbacks(pendingSingle);
                    pendingSingle = null;
                    listener.OnDoubleClick(v);
                    return;
                }
                pendingSingle = new Runnable() {
                    @Override
                    public void run() {
                        pendingSingle = null;
                        listener.OnSingleClick(v);
                    }
                };
                handler.postDelayed(pendingSingle, ViewConfiguration.getDoubleTapTimeout());
            }
        });
    }
}
