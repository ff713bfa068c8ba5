package com.brarilin.framework.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list, used inside {@link SwipeRefreshView}; it sets its own layout manager, so
 * callers only give it an adapter.
 */
public class SlideRecyclerListView extends RecyclerView {

    public SlideRecyclerListView(Context context) {
        this(context, null);
    }

    public SlideRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
