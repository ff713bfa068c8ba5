/*
 * Chat-list row for an incoming picture translation: the source image next to the translated text,
 * a reading indicator and a share icon. The constructor wires each child and gesture to a separate
 * IMMultItemClickListener callback, and each callback does nothing until a listener is set.
 * setContent binds the image and the text together, and setReadStatus shows or hides the
 * indicator.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.inter.IMMultItemClickListener;
import com.brarilin.te.common.widget.DoubliClickTextView;
import com.bumptech.glide.Glide;

/**
 * 聊天列表的条目：左边的图片翻译：原图和译文
 */
public class ImLeftPicture2TextItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private ImageView mSrcPicture;
    private DoubliClickTextView mContent;
    private ImageView mRead;
    private ImageView mShare;
    private IMMultItemClickListener mIMMultItemClickListener;

    public ImLeftPicture2TextItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_picture2text, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mSrcPicture = findViewById(R.id.im_item_iv_src_picture);
        mContent = findViewById(R.id.im_item_tv_content);
        mRead = findViewById(R.id.im_item_iv_read);
        mShare = findViewById(R.id.im_item_iv_share);
        // A tap on the source picture reports onSingleClickRequest, which is separate from the
        // text's onSingleClick, so the listener can tell which side was touched.
        mSrcPicture.setOnClickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onSingleClickRequest(v);
            }
        });
        // DoubliClickTextView separates single taps, double taps and long presses, and each
        // gesture is forwarded to its own callback.
        mContent.setSingleOnclickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onSingleClick(v);
            }
        });
        mContent.setDoubleOnclickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onDoubleClick(v);
            }
        });
        mContent.setLongOnclickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onLongPress(v);
            }
        });
        // The share icon reports through onMult with the icon as the view.
        mShare.setOnClickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onMult(v);
            }
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    public void setContent(String srcImageUrl, String text) {
        // Glide loads asynchronously; binding a new URL on a recycled row replaces Glide's earlier
        // request for this ImageView, so a late old image does not overwrite it.
        Glide.with(getContext()).load(srcImageUrl).into(mSrcPicture);
        mContent.setText(text);
    }

    /**
     * 1 时正在朗读这条消息
     */
    public void setReadStatus(int playVoiceState) {
        // Any value other than 1 hides the indicator with GONE, so it takes no space; for example,
        // 0 and 2 both hide it.
        mRead.setVisibility(playVoiceState == 1 ? VISIBLE : GONE);
    }

    public void setIMMultItemClickListener(IMMultItemClickListener imMultItemClickListener) {
        mIMMultItemClickListener = imMultItemClickListener;
    }
}
