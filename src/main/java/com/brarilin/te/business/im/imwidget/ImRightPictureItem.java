/*
 * Builds an outgoing picture chat row with an avatar, the picture loaded from a local file, an
 * upload percentage, a sending spinner and a failure icon. Taps and long presses on the picture,
 * and taps on the failure icon, go to the IMItemClickListener stored when the gesture happens. The
 * binder loads the image with setContentLocalImage. Upload progress is set with
 * setImageLoadingPrecent and send state with setMessageStatus, and the two calls do not affect
 * each other.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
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
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 聊天列表的条目：右边的图片消息，带上传进度
 */
public class ImRightPictureItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private ImageView mPicture;
    private TextView mPercent;
    private ProgressBar mSending;
    private ImageView mFail;
    private IMItemClickListener mIMItemClickListener;

    public ImRightPictureItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_right_picture, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mPicture = findViewById(R.id.im_item_iv_picture);
        mPercent = findViewById(R.id.im_item_tv_percent);
        mSending = findViewById(R.id.im_item_pb_sending);
        mFail = findViewById(R.id.im_item_iv_fail);
        mPicture.setOnClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSingleClick(v);
            }
        });
        // Returning true consumes the long press, so Android does not also deliver a click to the
        // picture afterwards; this holds even when no listener is set.
        mPicture.setOnLongClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onLongPress(v);
            }
            return true;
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

    public void setContentLocalImage(String localPath) {
        // Glide loads the file into the view asynchronously. localPath must not be null, because
        // new File(null) throws NullPointerException.
        Glide.with(getContext()).load(new File(localPath)).into(mPicture);
    }

    /**
     * 发送状态：0 发送中，1 已发送，-1 失败（点失败图标重发）
     */
    public void setMessageStatus(int sendState) {
        // State 0 shows the spinner, -1 shows the failure icon, and 1 or any other value hides
        // both.
        mSending.setVisibility(sendState == 0 ? VISIBLE : GONE);
        mFail.setVisibility(sendState == -1 ? VISIBLE : GONE);
    }

    /**
     * 上传中显示进度（百分比）
     */
    public void setImageLoadingPrecent(boolean show, int percent) {
        mPercent.setVisibility(show ? VISIBLE : GONE);
        // The text is set even when the view is hidden, so a later show displays the last
        // percentage; for example, 40 becomes "40%".
        mPercent.setText(percent + "%");
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
