/*
 * Chat-list row for an incoming package message: an avatar plus a fixed card whose tap goes to the
 * IMItemClickListener. The package JSON is not parsed here; setPackageContent only stores it as
 * the card's tag, so the listener has to read it back from the clicked view.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.inter.IMItemClickListener;

/**
 * 聊天列表的条目：左边的套餐消息：译员推荐的套餐，点开看详情
 */
public class ImLeftPackageItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private LinearLayout mPackage;
    private IMItemClickListener mIMItemClickListener;

    public ImLeftPackageItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_package, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mPackage = findViewById(R.id.im_item_ll_package);
        // The card view itself is passed to onSingleClick, and that view carries the JSON tag.
        mPackage.setOnClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSingleClick(v);
            }
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    /**
     * 套餐的 JSON（PackageBean）；卡片上是固定的推荐语，点开后按套餐id看详情
     */
    public void setPackageContent(String packageJson) {
        // Each call replaces the earlier tag, so a recycled row holds the JSON of whichever
        // message was bound to it last.
        mPackage.setTag(packageJson);
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
