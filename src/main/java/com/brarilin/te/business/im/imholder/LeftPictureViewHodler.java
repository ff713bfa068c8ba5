/*
 * Holds the ImLeftPictureItem row for a RecyclerView; itemView is cast in the constructor, so
 * passing any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftPictureItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftPictureItem
 */
public class LeftPictureViewHodler extends RecyclerView.ViewHolder {
    public ImLeftPictureItem mImLeftPictureItem;

    public LeftPictureViewHodler(View itemView) {
        super(itemView);
        mImLeftPictureItem = (ImLeftPictureItem) itemView;
    }
}
