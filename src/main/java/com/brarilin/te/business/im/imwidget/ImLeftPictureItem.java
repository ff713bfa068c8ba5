/*
 * Chat-list row for an incoming picture message. The picture comes either from a local file path
 * or, when it is not stored locally yet, from its server URL while that URL downloads to the
 * message's local path. Download progress goes into the IMMessage's image percent, and a tap or
 * long press on the picture goes to the IMItemClickListener.
 */
package com.brarilin.te.business.im.imwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.R;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 聊天列表的条目：左边的图片消息
 */
public class ImLeftPictureItem extends LinearLayout {
    private CircleImageView mHeadImage;
    private ImageView mPicture;
    private IMItemClickListener mIMItemClickListener;

    public ImLeftPictureItem(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.im_item_left_picture, this);
        mHeadImage = findViewById(R.id.im_item_iv_head);
        mPicture = findViewById(R.id.im_item_iv_picture);
        mPicture.setOnClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onSingleClick(v);
            }
        });
        mPicture.setOnLongClickListener(v -> {
            if (mIMItemClickListener != null) {
                mIMItemClickListener.onLongPress(v);
            }
            // Returning true consumes the long press, so no click fires after it, even when no
            // listener is set.
            return true;
        });
    }

    public void setHeadImage(String url) {
        ImageLoader.withNoInto(getContext(), mHeadImage, url, R.drawable.common_user_image);
    }

    /**
     * 显示已下载到本地的图片
     */
    public void setContentLocalImage(String localPath) {
        // The path must point to a file that has finished downloading, or Glide shows nothing.
        Glide.with(getContext()).load(new File(localPath)).into(mPicture);
    }

    /**
     * 本地还没有时从服务器地址显示，同时下载到消息的本地地址；下载完（进度 100）才能看大图
     */
    public void setContentNetImage(final IMMessage imMessage) {
        Glide.with(getContext()).load(imMessage.getImageSercviceUrl()).into(mPicture);
        // Progress is written to the captured imMessage, so it reaches that message even if this
        // row is rebound to another message before the download finishes.
        OkHttpUtils.getOkHttp().fileDownPost(imMessage.getImageSercviceUrl(), null, imMessage.getImageLocalUrl(),
                new OKFileCallBack() {
                    @Override
                    public void progress(int progress) {
                        imMessage.setImageSendPercent(progress);
                    }

                    @Override
                    public void success() {
                        // Success sets 100 even if the last progress value was lower, and 100 is
                        // what marks the picture as ready to view full size.
                        imMessage.setImageSendPercent(100);
                    }

                    @Override
                    public void fail() {
                    }
                });
    }

    public void setIMItemClickListener(IMItemClickListener imItemClickListener) {
        mIMItemClickListener = imItemClickListener;
    }
}
