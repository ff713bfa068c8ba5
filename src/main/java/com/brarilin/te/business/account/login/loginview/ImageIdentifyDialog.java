/*
 * Modal dialog for an image captcha. The owner sets the picture file and a listener, and every
 * click is routed through one onClick. Tapping the picture asks the listener for a new one while
 * the dialog stays open. Confirming closes the dialog first and then hands over the trimmed input,
 * and cancel only closes it.
 */
package com.brarilin.te.business.account.login.loginview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * 图形验证码弹窗：显示下载好的验证码图片，点击图片换一张，确定时把输入的验证码交给监听者
 */
public class ImageIdentifyDialog extends Dialog implements View.OnClickListener {

    /**
     * Both callbacks are optional in practice, because onClick checks for a missing listener
     * before calling them.
     */
    public interface ImageIdentfyCodeListener {
        /**
         * 点击确定，identifyCode 是输入的图形验证码
         */
        void onClickSure(String identifyCode);

        /**
         * 点击图片，要换一张
         */
        void onClickImage();
    }

    private ImageView mIvImage;
    private EditText mEtCode;
    private ImageIdentfyCodeListener mImageIdentfyCodeListener;

    public ImageIdentifyDialog(Context context) {
        super(context, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_image_identify);
        mIvImage = (ImageView) findViewById(R.id.image_identify_iv_image);
        mEtCode = (EditText) findViewById(R.id.image_identify_et_code);
        TextView tvCancle = (TextView) findViewById(R.id.image_identify_tv_cancle);
        TextView tvSure = (TextView) findViewById(R.id.image_identify_tv_sure);
        mIvImage.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    /**
     * 显示这张验证码图片，并清空上次的输入
     */
    public void setImageIdentifyPath(String imageIdentifyPath) {
        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // empty; the input is cleared so an old code is not sent with a new picture.
        mIvImage.setImageBitmap(BitmapFactory.decodeFile(imageIdentifyPath));
        mEtCode.setText("");
    }

    public void setImageIdentfyCodeListener(ImageIdentfyCodeListener imageIdentfyCodeListener) {
        mImageIdentfyCodeListener = imageIdentfyCodeListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_identify_iv_image:
                // Without a listener a tap on the image does nothing, and the dialog stays open.
                if (mImageIdentfyCodeListener != null) {
                    mImageIdentfyCodeListener.onClickImage();
                }
                break;
            case R.id.image_identify_tv_sure:
                // Dismissing before the callback matters to LoginActivity: when the next captcha
                // arrives, isShowing is false, so it builds a new dialog instead of reusing this
                // one.
                dismiss();
                if (mImageIdentfyCodeListener != null) {
                    mImageIdentfyCodeListener.onClickSure(mEtCode.getText().toString().trim());
                }
                break;
            default:
                // Cancel and any other clicked view only close the dialog; the listener is not
                // told.
                dismiss();
                break;
        }
    }
}
