/*
 * Holds the ImGuideItem row for a RecyclerView; the constructor casts itemView, so it must be
 * given an ImGuideItem or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImGuideItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImGuideItem
 */
public class GuideViewHodler extends RecyclerView.ViewHolder {
    public ImGuideItem mImGuideItem;

    public GuideViewHodler(View itemView) {
        super(itemView);
        mImGuideItem = (ImGuideItem) itemView;
    }
}
