/*
 * Holds the ImLeftVoice2TextItem row for a RecyclerView; itemView is cast in the constructor, so
 * the adapter must create it with that view type or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftVoice2TextItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftVoice2TextItem
 */
public class LeftVoice2TextViewHodler extends RecyclerView.ViewHolder {
    public ImLeftVoice2TextItem mImLeftVoice2TextItem;

    public LeftVoice2TextViewHodler(View itemView) {
        super(itemView);
        mImLeftVoice2TextItem = (ImLeftVoice2TextItem) itemView;
    }
}
