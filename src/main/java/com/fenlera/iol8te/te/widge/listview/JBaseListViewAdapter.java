package com.fenlera.iol8te.te.widge.listview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The adapter of a JRecyclerListView over a list of items: each row is bound by the subclass's holder, and a
 * click or long click on a row is reported with the row's position in the list.
 */
public abstract class JBaseListViewAdapter<T> extends RecyclerView.Adapter<JBaseListViewHolder<T>> {

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    private ArrayList<T> mData = new ArrayList<T>();
    private OnRecyclerViewListener onRecyclerViewListener;

    /**
     * Keeps the caller's list itself; after it changes, notifyDataSetChanged shows it.
     */
    public void setData(ArrayList<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public abstract JBaseListViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(final JBaseListViewHolder<T> holder, int position) {
        holder.onBind(mData.get(position), holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onRecyclerViewListener != null && pos != RecyclerView.NO_POSITION) {
                    onRecyclerViewListener.onItemClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                return onRecyclerViewListener != null && pos != RecyclerView.NO_POSITION
                        && onRecyclerViewListener.onItemLongClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
