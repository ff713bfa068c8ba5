/*
 * Chat-list row showing one guide text; the constructor inflates im_item_guide into this
 * LinearLayout, and setTextContent renders the given string as HTML.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * 聊天列表的条目：引导消息（如收藏译员），可以点击
 */
public class ImGuideItem extends LinearLayout {
    private TextView mGuide;

    public ImGuideItem(Context context) {
        super(context);
        // RecyclerView.LayoutParams let the row span the full list width and wrap its height when
        // it is used as an item view.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_guide, this);
        mGuide = findViewById(R.id.im_item_tv_guide);
    }

    /**
     * 文字可以带 html 标记（高亮可点的部分）
     */
    public void setTextContent(String text) {
        mGuide.setText(Html.fromHtml(text));
    }
}
