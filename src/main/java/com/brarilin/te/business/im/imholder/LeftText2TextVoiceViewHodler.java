/*
 * Holds the ImLeftText2TextVoiceItem row for a RecyclerView; itemView is cast in the constructor,
 * so the adapter must create it with that exact view type or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftText2TextVoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftText2TextVoiceItem
 */
public class LeftText2TextVoiceViewHodler extends RecyclerView.ViewHolder {
    public ImLeftText2TextVoiceItem mImLeftText2TextVoiceItem;

    public LeftText2TextVoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftText2TextVoiceItem = (ImLeftText2TextVoiceItem) itemView;
    }
}
