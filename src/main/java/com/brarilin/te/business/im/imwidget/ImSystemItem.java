/*
 * Builds a chat list row that shows one line of system text.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * 聊天列表的条目：系统消息（居中的灰色提示）
 */
public class ImSystemItem extends LinearLayout {
    private TextView mSystem;

    /**
     * Uses RecyclerView.LayoutParams because the row is created in code as a RecyclerView item:
     * full width, height fitted to the text. inflate attaches the layout under this LinearLayout,
     * so mSystem is found inside it.
     */
    public ImSystemItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_system, this);
        mSystem = findViewById(R.id.im_item_tv_system);
    }

    public void setTextContent(String text) {
        mSystem.setText(text);
    }
}
