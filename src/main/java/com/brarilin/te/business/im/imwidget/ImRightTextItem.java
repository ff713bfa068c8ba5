/*
 * Builds an outgoing text chat row with an avatar, a message body, a reading indicator, a sending
 * spinner and a failure icon. Single taps, double taps and long presses on the body go to
 * onSingleClick, onDoubleClick and onLongPress. Taps on the failure icon go to onSendError. Each
 * goes to the IMItemClickListener stored at gesture time. setMessageStatus sets all three
 * indicators together from a send state and a play state.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.brarilin.te.common.widget.DoubliClickTextView;

/**
 * 聊天列表的条目：右边的文字消息（用户发出的）
 */
public class ImRightTextItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private DoubliClickTextView mContent;
    private ImageView mRead;
    private ProgressBar mSending;
    private ImageView mFail;
    private IMItemClickListener mIMItemClickListener;

    public ImRightTextItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_right_text, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mContent = findViewById(R.id.im_item_tv_content);
        mRead = findViewById(R.id.im_item_iv_read);
        mSending = findViewById(R.id.im_item_pb_sending);
        mFail = findViewById(R.id.im_item_iv_fail);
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
        // onSendError is triggered by taps on the failure icon, which setMessageStatus shows only
        // for send state -1.
        mFail.setOnClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSendError(v);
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
     * 发送状态：0 发送中，1 已发送，-1 失败（点失败图标重发）；playVoiceState 为 1 时正在朗读
     */
    public void setMessageStatus(int sendState, int playVoiceState) {
        // The two arguments are independent. For example, (-1, 1) shows the failure icon and the
        // reading icon with the spinner hidden, while (0, 0) shows only the spinner.
        mSending.setVisibility(sendState == 0 ? VISIBLE : GONE);
        mFail.setVisibility(sendState == -1 ? VISIBLE : GONE);
        mRead.setVisibility(playVoiceState == 1 ? VISIBLE : GONE);
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
