/*
 * Builds a machine-translation chat row: an avatar, a source text on top and a tappable
 * translation with a voice icon below. The package-level constructor takes the layout and the two
 * voice drawables, so the public constructor binds the left-side set and ImRightText2TextVoiceItem
 * reuses the same wiring with right-side resources. Taps on the source and the translation pass
 * the text shown at that moment to an IMTopDownItemClickListener, and long presses on the whole
 * bubble go to an IMMultItemClickListener. Text arrives either as one string joined by SEPARATOR
 * or as two parts, and setPalyStatus switches the voice icon between still and animated.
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
import com.brarilin.te.business.im.inter.IMTopDownItemClickListener;
import com.brarilin.te.common.widget.DoubliClickLinearLayout;

/**
 * 聊天列表的条目：机器翻译的左边一条（红色按钮一方说的）：上面原文，下面译文和朗读
 */
public class ImLeftText2TextVoiceItem extends LinearLayout {
    private static final String SEPARATOR = "--";
    private CircleImageView mHeadImage;
    private DoubliClickLinearLayout mMachine;
    private TextView mMachineSrc;
    private LinearLayout mMachineTarLayout;
    private TextView mMachineTar;
    private ImageView mMachineVoice;
    private IMMultItemClickListener mIMMultItemClickListener;
    private IMTopDownItemClickListener mIMTopDownItemClickListener;
    /**
     * Both icon resources are fixed at construction, and setPalyStatus picks between them on every
     * call.
     */
    private final int mVoiceRes;
    private final int mPlayingVoiceRes;

    public ImLeftText2TextVoiceItem(Context context) {
        this(context, R.layout.im_item_left_machine, R.drawable.im_voice_left, R.drawable.im_anim_voice_left);
    }

    /**
     * 右边一条用自己的布局和朗读图标
     */
    ImLeftText2TextVoiceItem(Context context, int layoutRes, int voiceRes, int playingVoiceRes) {
        super(context);
        mVoiceRes = voiceRes;
        mPlayingVoiceRes = playingVoiceRes;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout passed in must contain every id looked up below; a missing id leaves that
        // field null, and the listener setup that follows then throws NullPointerException.
        inflate(context, layoutRes, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mMachine = findViewById(R.id.im_item_ll_machine);
        mMachineSrc = findViewById(R.id.im_item_tv_machine_src);
        mMachineTarLayout = findViewById(R.id.im_item_ll_machine_tar);
        mMachineTar = findViewById(R.id.im_item_tv_machine_tar);
        mMachineVoice = findViewById(R.id.im_item_iv_machine_voice);
        mMachineSrc.setOnClickListener(v -> {
            if (mIMTopDownItemClickListener != null) {
                // The text is read at click time, so the listener receives whatever
                // setMachineVoiceText last set.
                mIMTopDownItemClickListener.onTopClick(mMachineSrc.getText().toString(), v);
            }
        });
        // The click is set on the translation's whole container, so taps on the voice icon inside
        // it also request the translation text.
        mMachineTarLayout.setOnClickListener(v -> {
            if (mIMTopDownItemClickListener != null) {
                mIMTopDownItemClickListener.onDownClickRequest(mMachineTar.getText().toString());
            }
        });
        mMachine.setLongOnclickListener(v -> {
            if (mIMMultItemClickListener != null) {
                mIMMultItemClickListener.onLongPress(v);
            }
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    /**
     * 机器翻译的一条：原文和译文用 "--" 连在一起（"原文--译文"），没有 "--" 时只有原文
     */
    public void setMachineVoiceText(String text) {
        // A null text gives index -1 and takes the single-part branch. For example, "hello--你好"
        // finds the separator at 5, giving source "hello" and translation "你好". "a--b--c" splits
        // at the first separator only, so the translation is "b--c". "plain" has no separator and
        // gives "plain" with an empty translation.
        int index = text == null ? -1 : text.indexOf(SEPARATOR);
        if (index < 0) {
            setMachineVoiceText(text, "");
        } else {
            // Adding SEPARATOR.length() skips both dashes, so a text ending in "--" yields an
            // empty translation.
            setMachineVoiceText(text.substring(0, index), text.substring(index + SEPARATOR.length()));
        }
    }

    public void setMachineVoiceText(String srcText, String tarText) {
        mMachineSrc.setText(srcText);
        mMachineTar.setText(tarText);
    }

    /**
     * 1 时正在朗读译文
     */
    public void setPalyStatus(int playVoiceState) {
        boolean playing = playVoiceState == 1;
        // The image is set on every call, so a recycled row that was playing goes back to the
        // still icon.
        mMachineVoice.setImageResource(playing ? mPlayingVoiceRes : mVoiceRes);
        // The cast requires the playing resource to be an AnimationDrawable, and start must follow
        // setImageResource because that is what creates the drawable.
        if (playing) {
            ((AnimationDrawable) mMachineVoice.getDrawable()).start();
        }
    }

    public void setIMMultItemClickListener(IMMultItemClickListener imMultItemClickListener) {
        mIMMultItemClickListener = imMultItemClickListener;
    }

    public void setIMTopDownItemClickListener(IMTopDownItemClickListener imTopDownItemClickListener) {
        mIMTopDownItemClickListener = imTopDownItemClickListener;
    }
}
