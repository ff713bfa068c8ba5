/*
 * Builds an outgoing voice chat row with an avatar, a voice bubble with its duration, a sending
 * spinner and a failure icon. Taps and long presses on the bubble go to onSingleClick and
 * onLongPress, and taps on the failure icon go to onSendError, on the IMItemClickListener stored
 * at gesture time. The binder sets the duration, send state and play state through separate calls,
 * and each call changes only its own views.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.brarilin.te.common.widget.DoubliClickLinearLayout;

/**
 * 聊天列表的条目：右边的语音消息
 */
public class ImRightVoiceItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private DoubliClickLinearLayout mVoiceLayout;
    private ImageView mVoice;
    private TextView mVoiceTime;
    private ProgressBar mSending;
    private ImageView mFail;
    private IMItemClickListener mIMItemClickListener;

    public ImRightVoiceItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_right_voice, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mVoiceLayout = findViewById(R.id.im_item_ll_voice);
        mVoice = findViewById(R.id.im_item_iv_voice);
        mVoiceTime = findViewById(R.id.im_item_tv_voice_time);
        mSending = findViewById(R.id.im_item_pb_sending);
        mFail = findViewById(R.id.im_item_iv_fail);
        // The whole bubble receives taps and long presses; no double-tap handler is set here.
        mVoiceLayout.setSingleOnclickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSingleClick(v);
            }
        });
        mVoiceLayout.setLongOnclickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onLongPress(v);
            }
        });
        mFail.setOnClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSendError(v);
            }
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    public void setVoiceTime(String seconds) {
        // The seconds value is substituted into the im_voice_time resource, so the wording and
        // unit come from resources.
        mVoiceTime.setText(getContext().getString(R.string.im_voice_time, seconds));
    }

    /**
     * 发送状态：0 发送中，1 已发送，-1 失败（点失败图标重发）
     */
    public void setMessageStatus(int sendState) {
        // State 0 shows the spinner, -1 shows the failure icon, and any other value hides both;
        // the voice icon is left to setPalyStatus.
        mSending.setVisibility(sendState == 0 ? VISIBLE : GONE);
        mFail.setVisibility(sendState == -1 ? VISIBLE : GONE);
    }

    /**
     * 1 时正在播放
     */
    public void setPalyStatus(int playVoiceState) {
        boolean playing = playVoiceState == 1;
        // The right-side drawables are used here; any state other than 1 resets the icon to the
        // still image.
        mVoice.setImageResource(playing ? R.drawable.im_anim_voice_right : R.drawable.im_voice_right);
        // The cast requires the animated resource to be an AnimationDrawable, and it is started
        // only after being set on the view.
        if (playing) {
            ((AnimationDrawable) mVoice.getDrawable()).start();
        }
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
