/*
 * Holds the ImLeftPicture2VoiceItem row for a RecyclerView; itemView is cast in the constructor,
 * so the adapter must create it with that exact view type or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftPicture2VoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftPicture2VoiceItem
 */
public class LeftPicture2VoiceViewHodler extends RecyclerView.ViewHolder {
    public ImLeftPicture2VoiceItem mImLeftPicture2VoiceItem;

    public LeftPicture2VoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftPicture2VoiceItem = (ImLeftPicture2VoiceItem) itemView;
    }
}
