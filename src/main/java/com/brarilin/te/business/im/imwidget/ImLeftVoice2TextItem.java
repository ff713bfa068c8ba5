/*
 * Builds a chat row for speech translated into text: an avatar, a source voice bubble with its
 * duration, the translated text, a reading indicator and a share icon. The constructor inflates
 * the layout and wires gestures to the listener current at click time. Taps on the source bubble
 * go to onSingleClickRequest. Single, double and long gestures on the text go to onSingleClick,
 * onDoubleClick and onLongPress, and share taps go to onMult. setContent fills the duration and
 * the text, and setStatus uses one state value to drive both the source animation and the reading
 * indicator.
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
import com.brarilin.te.common.widget.DoubliClickTextView;

/**
 * 聊天列表的条目：左边的语音翻译成文字：原文语音和译文
 */
public class ImLeftVoice2TextItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private DoubliClickLinearLayout mSrcVoiceLayout;
    private ImageView mSrcVoice;
    private TextView mSrcVoiceTime;
    private DoubliClickTextView mContent;
    private ImageView mRead;
    private ImageView mShare;
    private IMMultItemClickListener mIMMultItemClickListener;

    public ImLeftVoice2TextItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_voice2text, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mSrcVoiceLayout = findViewById(R.id.im_item_ll_src_voice);
        mSrcVoice = findViewById(R.id.im_item_iv_src_voice);
        mSrcVoiceTime = findViewById(R.id.im_item_tv_src_voice_time);
        mContent = findViewById(R.id.im_item_tv_content);
        mRead = findViewById(R.id.im_item_iv_read);
        mShare = findViewById(R.id.im_item_iv_share);
        // Only single taps are handled on the source bubble; unlike the text below, it has no
        // long-press handler.
        mSrcVoiceLayout.setSingleOnclickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onSingleClickRequest(v);
            }
        });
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
        mShare.setOnClickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onMult(v);
            }
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    public void setContent(String srcVoiceSeconds, String text) {
        // The duration is formatted through the im_voice_time resource, while the translated text
        // is set as given.
        mSrcVoiceTime.setText(getContext().getString(R.string.im_voice_time, srcVoiceSeconds));
        mContent.setText(text);
    }

    /**
     * 2 时正在播放原文语音，1 时正在朗读译文
     */
    public void setStatus(int playVoiceState) {
        // One state drives two indicators, so at most one is active. State 2 animates the source
        // voice icon and hides the read icon. State 1 shows the read icon with the source icon
        // still. 0 or any other value leaves both idle.
        boolean playing = playVoiceState == 2;
        // The icon is reset on every call, so a recycled row does not keep an earlier animation.
        mSrcVoice.setImageResource(playing ? R.drawable.im_anim_voice_left : R.drawable.im_voice_left);
        // The cast requires the animated resource to be an AnimationDrawable, and it is started
        // only after being set on the view.
        if (playing) {
            ((AnimationDrawable) mSrcVoice.getDrawable()).start();
        }
        mRead.setVisibility(playVoiceState == 1 ? VISIBLE : GONE);
    }

    public void setIMMultItemClickListener(IMMultItemClickListener imMultItemClickListener) {
        mIMMultItemClickListener = imMultItemClickListener;
    }
}
