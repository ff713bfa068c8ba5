/*
 * Holds the ImLeftText2TextItem row for a RecyclerView; itemView is cast in the constructor, so
 * the adapter must create it with that view or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftText2TextItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftText2TextItem
 */
public class LeftText2TextViewHodler extends RecyclerView.ViewHolder {
    public ImLeftText2TextItem mImLeftText2TextItem;

    public LeftText2TextViewHodler(View itemView) {
        super(itemView);
        mImLeftText2TextItem = (ImLeftText2TextItem) itemView;
    }
}
