/*
 * Holds the ImRightTextItem row for a RecyclerView; itemView is cast in the constructor, so
 * passing any other view type throws ClassCastException.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImRightTextItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImRightTextItem
 */
public class RightTextViewHodler extends RecyclerView.ViewHolder {
    public ImRightTextItem ImRightTextItem;

    public RightTextViewHodler(View itemView) {
        super(itemView);
        ImRightTextItem = (ImRightTextItem) itemView;
    }
}
