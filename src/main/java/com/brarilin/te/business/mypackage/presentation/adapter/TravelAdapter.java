package com.brarilin.te.business.mypackage.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.TravelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游套餐列表：名称、状态、有效期和流量
 */
public class TravelAdapter extends RecyclerView.Adapter<TravelAdapter.ViewHolder> {

    public interface ItemClickListener {
        void itemClick(int position);
    }

    private final Context mContext;
    private final List<TravelEntity.TravelInfo> mList = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public TravelAdapter(Context context, List<TravelEntity.TravelInfo> list) {
        mContext = context;
        mList.addAll(list);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 加在列表后面（加载更多）
     */
    public void notifyDataSetChanged(List<TravelEntity.TravelInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 换成新的列表（刷新）
     */
    public void updateDataAll(List<TravelEntity.TravelInfo> list) {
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
        TravelEntity.TravelInfo info = mList.get(position);
        holder.mTvName.setText(info.getPackageName());
        holder.mTvStatus.setText(PackageTexts.status(mContext, info.getStatus()));
        holder.mTvTime.setText(PackageTexts.period(mContext, info.getStartTime(), info.getEndTime()));
        holder.mTvDetail.setText(info.getFlow() == null ? "" : info.getFlow());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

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
