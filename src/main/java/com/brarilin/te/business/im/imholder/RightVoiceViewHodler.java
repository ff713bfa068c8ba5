/*
 * Holds the ImRightVoiceItem row for a RecyclerView; itemView is cast in the constructor, so
 * passing any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImRightVoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImRightVoiceItem
 */
public class RightVoiceViewHodler extends RecyclerView.ViewHolder {
    public ImRightVoiceItem mImRightVoiceItem;

    public RightVoiceViewHodler(View itemView) {
        super(itemView);
        mImRightVoiceItem = (ImRightVoiceItem) itemView;
    }
}
