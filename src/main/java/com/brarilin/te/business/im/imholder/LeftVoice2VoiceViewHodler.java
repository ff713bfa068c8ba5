/*
 * Holds the ImLeftVoice2VoiceItem row for a RecyclerView; itemView is cast in the constructor, so
 * the adapter must create it with that view type or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImLeftVoice2VoiceItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImLeftVoice2VoiceItem
 */
public class LeftVoice2VoiceViewHodler extends RecyclerView.ViewHolder {
    public ImLeftVoice2VoiceItem mImLeftVoice2VoiceItem;

    public LeftVoice2VoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftVoice2VoiceItem = (ImLeftVoice2VoiceItem) itemView;
    }
}
