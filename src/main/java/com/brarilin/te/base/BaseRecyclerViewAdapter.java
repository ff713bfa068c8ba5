/*
 * Keeps one list of items and binds the item at each position through the holder's onBind. The
 * item count is that list's size.
 */
package com.brarilin.te.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView适配器的基类：持有数据列表，每一项交给子类的BaseRecyclerViewHolder绑定
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> {

    private ArrayList<T> mData = new ArrayList<>();

    /**
     * 持有调用方的列表本身(不复制)，列表变化后调用notifyDataSetChanged即可刷新
     */
    public void setData(ArrayList<T> data) {
        // null becomes an empty list, so getItemCount never reads a null list.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public abstract BaseRecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder<T> holder, int position) {
        // Passes holder.itemView as the view, so subclasses find their child views inside it.
        holder.onBind(mData.get(position), holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
