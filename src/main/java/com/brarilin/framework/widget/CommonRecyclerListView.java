package com.brarilin.framework.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list whose layout manager is open to callers, so they can scroll it to a row.
 */
public class CommonRecyclerListView extends RecyclerView {

    public LinearLayoutManager linearLayoutManager;

    public CommonRecyclerListView(Context context) {
        this(context, null);
    }

    public CommonRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(linearLayoutManager);
    }
}
