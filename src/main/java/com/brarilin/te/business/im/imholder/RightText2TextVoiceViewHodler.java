/*
 * Holds the ImRightText2TextVoiceItem row for a RecyclerView in the field mImRightText2TextItem;
 * itemView is cast in the constructor, so any other view type throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImRightText2TextVoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImRightText2TextVoiceItem
 */
public class RightText2TextVoiceViewHodler extends RecyclerView.ViewHolder {
    public ImRightText2TextVoiceItem mImRightText2TextItem;

    public RightText2TextVoiceViewHodler(View itemView) {
        super(itemView);
        mImRightText2TextItem = (ImRightText2TextVoiceItem) itemView;
    }
}
