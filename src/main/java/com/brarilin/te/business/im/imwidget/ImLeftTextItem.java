/*
 * Builds a plain incoming text chat row with an avatar, a message body and a reading indicator.
 * Single taps, double taps and long presses on the body go to the IMItemClickListener stored when
 * the gesture happens; with no listener set, gestures do nothing. The binder fills the row through
 * setHeadImage and setTextContent and shows or hides the indicator with setReadStatus.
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
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.brarilin.te.common.widget.DoubliClickTextView;

/**
 * 聊天列表的条目：左边的文字消息（译员发来的）
 */
public class ImLeftTextItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private DoubliClickTextView mContent;
    private ImageView mRead;
    private IMItemClickListener mIMItemClickListener;

    public ImLeftTextItem(Context context) {
        super(context);
        // Full-width RecyclerView params make the row fill the list, while its height wraps the
        // message.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_text, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mContent = findViewById(R.id.im_item_tv_content);
        mRead = findViewById(R.id.im_item_iv_read);
        // DoubliClickTextView tells the three gestures apart, so each handler maps one gesture to
        // its own listener method.
        mContent.setSingleOnclickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSingleClick(v);
            }
        });
        mContent.setDoubleOnclickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onDoubleClick(v);
            }
        });
        mContent.setLongOnclickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onLongPress(v);
            }
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    public void setTextContent(String text) {
        mContent.setText(text);
    }

    /**
     * 1 时正在朗读这条消息
     */
    public void setReadStatus(int playVoiceState) {
        // Only 1 makes the indicator visible; 0 or any other value hides it with GONE.
        mRead.setVisibility(playVoiceState == 1 ? VISIBLE : GONE);
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
