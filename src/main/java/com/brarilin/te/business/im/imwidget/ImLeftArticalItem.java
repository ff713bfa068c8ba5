/*
 * Chat-list row for an incoming article message: a sender avatar plus one inflated row for each
 * entry in a JSON list of ArticalBean. setArticalContent rebuilds the rows from scratch on each
 * bind, and a tap on a row reports that row's list index to the registered IMItemClickListener.
 * The listener is read at tap time, so it can be set before or after the content.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.bean.ArticalBean;
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.brarilin.te.util.TeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 聊天列表的条目：左边的文章消息：译员推荐的几篇文章，点哪一篇打开哪一篇
 */
public class ImLeftArticalItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private LinearLayout mArticals;
    private IMItemClickListener mIMItemClickListener;

    public ImLeftArticalItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_artical, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mArticals = findViewById(R.id.im_item_ll_articals);
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    /**
     * 文章列表的 JSON（ArticalBean 列表），每篇一行：标题和图片
     */
    public void setArticalContent(String articalJson) {
        // Clearing first matters because recycled holders reuse this view; without it, rows from
        // the previously bound message would stay above the new ones.
        mArticals.removeAllViews();
        // Gson returns null for null or empty input, which the check below handles; malformed JSON
        // throws JsonSyntaxException out of this method, after the old rows are already gone.
        List<ArticalBean> articalBeans = new Gson().fromJson(articalJson, new TypeToken<List<ArticalBean>>() {
        }.getType());
        if (articalBeans == null) {
            return;
        }
        for (int i = 0; i < articalBeans.size(); i++) {
            ArticalBean articalBean = articalBeans.get(i);
            View row = inflate(getContext(), R.layout.im_item_artical_row, null);
            ((TextView) row.findViewById(R.id.im_item_tv_artical_title)).setText(articalBean.getTitle());
            ImageLoader.with(getContext(), (ImageView) row.findViewById(R.id.im_item_iv_artical_image),
                    TeUtil.formatUrl(getContext(), articalBean.getImage(), null, false));
            // The loop variable changes, so the lambda captures a final copy instead; for example,
            // a tap on the third article reports index 2.
            final int index = i;
            row.setOnClickListener(v -> {
                if (mIMItemClickListener != null) {
                    // The clicked row view is passed along with the index; the row holds no tag or
                    // bean, so callers resolve the article from the index.
                    mIMItemClickListener.onmMultViewClick(v, index);
                }
            });
            mArticals.addView(row);
        }
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
