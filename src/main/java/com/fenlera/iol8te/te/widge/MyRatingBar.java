/*
 * Builds five ImageViews in a horizontal row, each with a click listener bound to its own count.
 * setStar stores the rating and repaints the stars, both at start (0) and on a tap; mClickable
 * gates only taps, not setStar.
 */
package com.fenlera.iol8te.te.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars. While clickable, a tap on a star sets the rating to that star's count (1-5) and reports
 * it; setStar shows a rating without reporting it.
 */
public class MyRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private int star;
    private boolean mClickable = true;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // A final copy of i + 1 for the listener, so the first star reports 1 and the fifth
            // reports 5.
            final int count = i + 1;
            ImageView starView = new ImageView(context);
            starView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // The rating is stored before the listener runs, so getStar inside
                        // onRatingChange already returns the new count.
                        setStar(count);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(count);
                        }
                    }
                }
            });
            addView(starView);
        }
        setStar(0);
    }

    public void setStar(int star) {
        // Clamped to 0..5: setStar(7) shows five stars, setStar(-2) none.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < this.star
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public int getStar() {
        return star;
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
