/*
 * Sits between a SwipeMenuListView and the adapter it was given: getView wraps each row view in a
 * SwipeMenuLayout, and every other ListAdapter method forwards to the wrapped adapter unchanged. A
 * new SwipeMenuLayout is made only when the list offers none to reuse; its menu is built then and
 * kept for as long as the layout is reused.
 */
package com.fenlera.iol8te.te.widge.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the adapter given to a SwipeMenuListView: each row of the wrapped adapter is shown inside a
 * SwipeMenuLayout with the menu the list's creator makes for the row's view type.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    private final Context mContext;
    private final ListAdapter mAdapter;
    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mContext = context;
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // ListView hands back only a convertView of the same view type, so a reused layout's menu
        // still fits this row's type.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A row view shown for another row starts closed.
            if (layout.getPosition() != position) {
                layout.closeMenu();
            }
            // The old content view is offered to the wrapped adapter for reuse; setContentView
            // swaps views only if it returns a different one.
            layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
        } else {
            SwipeMenu menu = new SwipeMenu(mContext, mAdapter.getItemViewType(position));
            // The list fills the empty menu for this view type, and is also passed as the new
            // layout's menu click listener.
            mListView.createMenu(menu);
            layout = new SwipeMenuLayout(mContext, menu, mListView);
            layout.setContentView(mAdapter.getView(position, null, parent));
        }
        // Recorded after binding, so the next reuse can tell whether the layout moved to another
        // row.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go on the wrapped adapter, so its notifyDataSetChanged refreshes the list
        // directly.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }
}
