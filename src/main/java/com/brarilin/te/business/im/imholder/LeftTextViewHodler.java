/*
 * Holds the ImLeftTextItem row for a RecyclerView; itemView is cast in the constructor, so passing
 * any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftTextItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftTextItem
 */
public class LeftTextViewHodler extends RecyclerView.ViewHolder {
    public ImLeftTextItem mImLeftTextItem;

    public LeftTextViewHodler(View itemView) {
        super(itemView);
        mImLeftTextItem = (ImLeftTextItem) itemView;
    }
}
