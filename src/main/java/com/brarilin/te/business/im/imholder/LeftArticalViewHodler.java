/*
 * Holds the ImLeftArticalItem row for a RecyclerView; itemView is cast in the constructor, so
 * passing any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftArticalItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftArticalItem
 */
public class LeftArticalViewHodler extends RecyclerView.ViewHolder {
    public ImLeftArticalItem mImLeftArticalItem;

    public LeftArticalViewHodler(View itemView) {
        super(itemView);
        mImLeftArticalItem = (ImLeftArticalItem) itemView;
    }
}
