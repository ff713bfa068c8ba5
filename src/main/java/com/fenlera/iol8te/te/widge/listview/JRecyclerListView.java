/*
 * A RecyclerView that sets its own vertical, non-reversed LinearLayoutManager, so callers only
 * attach an adapter.
 */
package com.fenlera.iol8te.te.widge.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView laid out as a vertical list, for a JBaseListViewAdapter.
 */
public class JRecyclerListView extends RecyclerView {

    public JRecyclerListView(Context context) {
        // Passes null attributes to the two-argument constructor, so both paths get the layout
        // manager.
        this(context, null);
    }

    public JRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
