/*
 * Holds the ImLeftPicture2TextItem row for a RecyclerView; itemView is cast in the constructor, so
 * the adapter must create it with that view type or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftPicture2TextItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftPicture2TextItem
 */
public class LeftPicture2TextViewHodler extends RecyclerView.ViewHolder {
    public ImLeftPicture2TextItem mImLeftPicture2TextItem;

    public LeftPicture2TextViewHodler(View itemView) {
        super(itemView);
        mImLeftPicture2TextItem = (ImLeftPicture2TextItem) itemView;
    }
}
