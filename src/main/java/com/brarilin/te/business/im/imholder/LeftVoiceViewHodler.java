/*
 * Holds the ImLeftVoiceItem row for a RecyclerView; itemView is cast in the constructor, so
 * passing any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftVoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftVoiceItem
 */
public class LeftVoiceViewHodler extends RecyclerView.ViewHolder {
    public ImLeftVoiceItem mImLeftVoiceItem;

    public LeftVoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftVoiceItem = (ImLeftVoiceItem) itemView;
    }
}
