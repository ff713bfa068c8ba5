/*
 * Holds the ImRightPictureItem row for a RecyclerView; itemView is cast in the constructor, so the
 * adapter must create it with that view or the cast throws.
 */
package com.brarilin.te.business.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.business.im.imwidget.ImRightPictureItem;

/**
 * 聊天列表的 ViewHolder，条目视图就是 ImRightPictureItem
 */
public class RightPictureViewHodler extends RecyclerView.ViewHolder {
    public ImRightPictureItem mImRightPictureItem;

    public RightPictureViewHodler(View itemView) {
        super(itemView);
        mImRightPictureItem = (ImRightPictureItem) itemView;
    }
}
