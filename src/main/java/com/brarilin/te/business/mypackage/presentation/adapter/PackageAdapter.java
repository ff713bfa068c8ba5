/*
 * RecyclerView adapter for any package list: each row shows the name, the status text, the
 * validity period and one detail string chosen by the subclass. The adapter keeps its own list of
 * rows. notifyDataSetChanged(List) appends to it and updateDataAll replaces it, and both then
 * redraw every row. A row tap reports that row's current adapter position to an optional listener.
 */
package com.brarilin.te.business.mypackage.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表的共同部分：名称、状态、有效期，再加一行各种套餐自己的内容
 */
public abstract class PackageAdapter<T extends PackageInfo> extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {

    public interface ItemClickListener {
        void itemClick(int position);
    }

    private final Context mContext;
    /**
     * Filled by copying, so later changes to a list passed in do not show until it is passed
     * again.
     */
    private final List<T> mList = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    PackageAdapter(Context context, List<T> list) {
        mContext = context;
        // list must not be null, because addAll would throw.
        mList.addAll(list);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 加在列表后面（加载更多）
     */
    public void notifyDataSetChanged(List<T> list) {
        // Appends to the existing rows, so passing the same page twice shows its rows twice.
        mList.addAll(list);
        // Redraws all rows, not only the inserted range.
        notifyDataSetChanged();
    }

    /**
     * 换成新的列表（刷新）
     */
    public void updateDataAll(List<T> list) {
        // Clearing and then adding replaces the rows; an empty list leaves the adapter empty.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_package, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        T info = mList.get(position);
        holder.mTvName.setText(info.getPackageName());
        // Status codes become display text through PackageTexts; unknown codes are shown as they
        // are.
        holder.mTvStatus.setText(PackageTexts.status(mContext, info.getStatus()));
        holder.mTvTime.setText(PackageTexts.period(mContext, info.getStartTime(), info.getEndTime()));
        String detail = detail(info);
        holder.mTvDetail.setText(detail == null ? "" : detail);
        // A new listener is set on each bind. It reads getAdapterPosition at tap time, so the
        // reported position stays correct if rows move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps.
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 这一行里套餐自己的内容
     */
    abstract String detail(T info);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the four text views once per row view, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvStatus;
        final TextView mTvTime;
        final TextView mTvDetail;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.item_package_tv_name);
            mTvStatus = (TextView) itemView.findViewById(R.id.item_package_tv_status);
            mTvTime = (TextView) itemView.findViewById(R.id.item_package_tv_time);
            mTvDetail = (TextView) itemView.findViewById(R.id.item_package_tv_detail);
        }
    }
}
