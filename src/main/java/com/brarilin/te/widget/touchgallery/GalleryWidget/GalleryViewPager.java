/*
 * ViewPager for image browsing that reports single taps. A GestureDetector sees every touch before
 * normal dispatch, and on a confirmed single tap it passes the page view under the scroll position
 * and the current index to a listener.
 */
package com.brarilin.te.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片浏览的ViewPager：单击（非长按、非滑动）时通知 OnItemClickListener 当前页。
 */
public class GalleryViewPager extends ViewPager {

    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mTapDetector;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    View current = getChildCount() > 0 ? findCurrentView() : null;
                    mOnItemClickListener.onItemClicked(current, getCurrentItem());
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector before super lets it see taps even when a child page consumes the
        // events.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private View findCurrentView() {
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The page whose horizontal bounds contain scrollX is the one on screen; the first
            // child is the fallback.
            if (child.getLeft() <= scrollX && scrollX < child.getRight()) {
                return child;
            }
        }
        return getChildAt(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
