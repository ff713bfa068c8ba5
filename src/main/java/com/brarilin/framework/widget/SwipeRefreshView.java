package com.brarilin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * The app's pull-to-refresh layout around one list. With direction BOTH a pull down from the top
 * reports {@code TOP} (refresh) and a pull up from the bottom reports {@code BOTTOM} (load more)
 * to the {@link SwipyRefreshLayout.OnRefreshListener}; the caller stops the spinner with
 * {@code setRefreshing(false)}.
 */
public class SwipeRefreshView extends SwipyRefreshLayout {

    private static final int SPINNER_COLOR = 0xFF00A0E9;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(SPINNER_COLOR);
    }
}
