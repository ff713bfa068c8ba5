package com.fenlera.iol8te.te.widge.listview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row of a JBaseListViewAdapter: onBind shows one item in the row's view.
 */
public abstract class JBaseListViewHolder<T> extends RecyclerView.ViewHolder {

    public JBaseListViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T data, View v);
}
