/*
 * A dialog using the FrameworkDialog style and the dialog_splash layout that forwards its OK and
 * cancel taps to the callback set through setClickListen.
 */
package com.brarilin.te.business.splash.widgt;

import android.app.Dialog;
import android.content.Context;

import com.brarilin.te.R;

/**
 * 首页第一次打开时的会员套餐推荐：确定去看套餐详情，取消关闭。只在点了其中一个按钮后不再出现
 */
public class SplashDialog extends Dialog {

    public interface ClickCallBack {
        void isOk();

        void isCancel();
    }

    private ClickCallBack mClickCallBack;

    public SplashDialog(Context context) {
        super(context, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_splash);
        // Taps made before setClickListen is called are ignored. Neither listener dismisses the
        // dialog here, so closing it is left to the callback.
        findViewById(R.id.splash_dialog_tv_ok).setOnClickListener(v -> {
            if (mClickCallBack != null) {
                mClickCallBack.isOk();
            }
        });
        findViewById(R.id.splash_dialog_tv_cancel).setOnClickListener(v -> {
            if (mClickCallBack != null) {
                mClickCallBack.isCancel();
            }
        });
    }

    public void setClickListen(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }
}
