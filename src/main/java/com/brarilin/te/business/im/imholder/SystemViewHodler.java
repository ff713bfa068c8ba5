/*
 * Holds the ImSystemItem row for a RecyclerView; itemView is cast in the constructor, so passing
 * any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImSystemItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImSystemItem
 */
public class SystemViewHodler extends RecyclerView.ViewHolder {
    public ImSystemItem mImSystemItem;

    public SystemViewHodler(View itemView) {
        super(itemView);
        mImSystemItem = (ImSystemItem) itemView;
    }
}
