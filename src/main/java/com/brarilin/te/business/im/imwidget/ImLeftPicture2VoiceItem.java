/*
 * Chat-list row for an incoming picture translated to speech: the source image, a voice bubble
 * showing its duration, and a share icon. Taps on the picture go to the request-side callback and
 * taps on the voice bubble to the response-side callback of one IMMultItemClickListener.
 * setPalyStatus switches the bubble icon between a static drawable and an animated one to show
 * playback.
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
import com.brarilin.te.business.im.inter.IMMultItemClickListener;
import com.brarilin.te.common.widget.DoubliClickLinearLayout;
import com.bumptech.glide.Glide;

/**
 * 聊天列表的条目：左边的图片翻译成语音：原图和译文的语音
 */
public class ImLeftPicture2VoiceItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private ImageView mSrcPicture;
    private DoubliClickLinearLayout mVoiceLayout;
    private ImageView mVoice;
    private TextView mVoiceTime;
    private ImageView mShare;
    private IMMultItemClickListener mIMMultItemClickListener;

    public ImLeftPicture2VoiceItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_picture2voice, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mSrcPicture = findViewById(R.id.im_item_iv_src_picture);
        mVoiceLayout = findViewById(R.id.im_item_ll_voice);
        mVoice = findViewById(R.id.im_item_iv_voice);
        mVoiceTime = findViewById(R.id.im_item_tv_voice_time);
        mShare = findViewById(R.id.im_item_iv_share);
        mSrcPicture.setOnClickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onSingleClickRequest(v);
            }
        });
        // On the voice bubble only single tap and long press are wired; no double-tap callback is
        // registered, so a double tap forwards nothing.
        mVoiceLayout.setSingleOnclickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onSingleClickResponse(v);
            }
        });
        mVoiceLayout.setLongOnclickListener(v -> {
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

    public void setContent(String srcImageUrl, String voiceSeconds) {
        Glide.with(getContext()).load(srcImageUrl).into(mSrcPicture);
        // voiceSeconds is passed as a format argument to im_voice_time, so it appears exactly as
        // the caller formatted it.
        mVoiceTime.setText(getContext().getString(R.string.im_voice_time, voiceSeconds));
    }

    /**
     * 1 时正在播放译文语音
     */
    public void setPalyStatus(int playVoiceState) {
        boolean playing = playVoiceState == 1;
        // The drawable is chosen again on every call, so a recycled row that was playing returns
        // to the static icon whenever the state is not 1.
        mVoice.setImageResource(playing ? R.drawable.im_anim_voice_left : R.drawable.im_voice_left);
        // The cast requires im_anim_voice_left to be an animation-list; start is needed because an
        // AnimationDrawable does not run by itself after setImageResource.
        if (playing) {
            ((AnimationDrawable) mVoice.getDrawable()).start();
        }
    }

    public void setIMMultItemClickListener(IMMultItemClickListener imMultItemClickListener) {
        mIMMultItemClickListener = imMultItemClickListener;
    }
}
