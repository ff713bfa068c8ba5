/*
 * Applies the right-side machine-translation layout and right-side voice drawables to the row
 * wiring; all behaviour comes from ImLeftText2TextVoiceItem.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;

import com.brarilin.te.R;

/**
 * 聊天列表的条目：机器翻译的右边一条（蓝色按钮一方说的）：上面原文，下面译文和朗读
 */
public class ImRightText2TextVoiceItem extends ImLeftText2TextVoiceItem {

    public ImRightText2TextVoiceItem(Context context) {
        super(context, R.layout.im_item_right_machine, R.drawable.im_voice_right, R.drawable.im_anim_voice_right);
    }
}
