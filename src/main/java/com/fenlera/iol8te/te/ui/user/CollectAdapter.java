/*
 * ListView adapter over a caller-owned list of CollectBean. getView inflates a row only when there
 * is no view to reuse, then fills the photo, source text, translation and time from the bean at
 * that position.
 */
package com.fenlera.iol8te.te.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.bumptech.glide.Glide;
import com.fenlera.iol8te.te.http.bean.CollectBean;

import java.util.ArrayList;

/**
 * 我的收藏列表：每行是原文（图片收藏时上面是图片）和译文，右下角是收藏时间。
 * The adapter reads the caller's list itself, so a change to it shows after notifyDataSetChanged.
 */
public class CollectAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<CollectBean> mDatas;

    public CollectAdapter(Context context, ArrayList<CollectBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no row is asked for.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CollectBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row, not the bean, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fenlera_collect_item, parent, false);
        }
        CollectBean bean = mDatas.get(position);
        ImageView photo = (ImageView) convertView.findViewById(R.id.fenlera_collect_item_photo);
        // Only type "2" with a non-empty photoUrl shows the photo; every other row sets GONE, so a
        // reused view does not keep the photo of its previous row.
        if ("2".equals(bean.type) && !TextUtils.isEmpty(bean.photoUrl)) {
            photo.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.photoUrl).into(photo);
        } else {
            photo.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.fenlera_collect_item_issue)).setText(bean.issue);
        ((TextView) convertView.findViewById(R.id.fenlera_collect_item_answer)).setText(bean.answer);
        ((TextView) convertView.findViewById(R.id.fenlera_collect_item_time)).setText(bean.time);
        return convertView;
    }
}
