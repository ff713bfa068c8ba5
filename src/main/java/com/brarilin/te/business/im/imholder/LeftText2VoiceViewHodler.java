/*
 * Holds the ImLeftText2VoiceItem row for a RecyclerView; itemView is cast in the constructor, so
 * the adapter must create it with that view type or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftText2VoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftText2VoiceItem
 */
public class LeftText2VoiceViewHodler extends RecyclerView.ViewHolder {
    public ImLeftText2VoiceItem mImLeftText2VoiceItem;

    public LeftText2VoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftText2VoiceItem = (ImLeftText2VoiceItem) itemView;
    }
}
