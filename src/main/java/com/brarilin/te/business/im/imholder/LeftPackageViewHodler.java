/*
 * Holds the ImLeftPackageItem row for a RecyclerView; itemView is cast in the constructor, so
 * passing any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftPackageItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftPackageItem
 */
public class LeftPackageViewHodler extends RecyclerView.ViewHolder {
    public ImLeftPackageItem mImLeftPackageItem;

    public LeftPackageViewHodler(View itemView) {
        super(itemView);
        mImLeftPackageItem = (ImLeftPackageItem) itemView;
    }
}
