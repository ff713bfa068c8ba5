/*
 * Builds an incoming voice chat row with an avatar and a voice bubble that shows the message
 * duration. Single taps and long presses on the bubble go to the IMItemClickListener stored when
 * the gesture happens. The binder sets the avatar and the duration, and setPalyStatus switches the
 * bubble's icon between a still image and a running animation.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.brarilin.te.common.widget.DoubliClickLinearLayout;

/**
 * 聊天列表的条目：左边的语音消息
 */
public class ImLeftVoiceItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private DoubliClickLinearLayout mVoiceLayout;
    private ImageView mVoice;
    private TextView mVoiceTime;
    private IMItemClickListener mIMItemClickListener;

    public ImLeftVoiceItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_voice, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mVoiceLayout = findViewById(R.id.im_item_ll_voice);
        mVoice = findViewById(R.id.im_item_iv_voice);
        mVoiceTime = findViewById(R.id.im_item_tv_voice_time);
        // The whole bubble receives the tap, not only the icon. Unlike the text rows, no
        // double-tap handler is set here.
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
     * 1 时正在播放
     */
    public void setPalyStatus(int playVoiceState) {
        boolean playing = playVoiceState == 1;
        // State 1 loads the animated left-side drawable and anything else loads the still one,
        // which also resets a recycled row.
        mVoice.setImageResource(playing ? R.drawable.im_anim_voice_left : R.drawable.im_voice_left);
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
