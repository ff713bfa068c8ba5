/*
 * Update prompt with a title, text, an update button and an optional keep-old-version button. Each
 * button dismisses the dialog before calling the listener, and setContent decides whether the
 * second button is shown.
 */
package com.brarilin.te.business.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * 新版本提示：更新内容，"立即更新"，可选更新时还有"使用旧版本"。
 * 强制更新时只能更新，按返回键会取消对话框（由调用方的 OnCancelListener 处理）
 */
public class ApkUpdateDialog extends Dialog {

    public interface UpdateApkListener {
        void onClickUpdate();

        void onClickUserOldBate();
    }

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mUseOld;
    private UpdateApkListener mUpdateApkListener;

    public ApkUpdateDialog(Context context) {
        super(context, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_apk_update);
        // Touches outside the dialog are ignored, so the user has to pick a button; the back key
        // can still cancel it.
        setCanceledOnTouchOutside(false);
        mTitle = findViewById(R.id.apk_update_tv_title);
        mContent = findViewById(R.id.apk_update_tv_content);
        mUseOld = findViewById(R.id.apk_update_tv_use_old);
        findViewById(R.id.apk_update_tv_update).setOnClickListener(v -> {
            // Dismisses before the callback, so the dialog is already closed when the listener
            // acts; with no listener the tap only closes it.
            dismiss();
            if (mUpdateApkListener != null) {
                mUpdateApkListener.onClickUpdate();
            }
        });
        mUseOld.setOnClickListener(v -> {
            dismiss();
            if (mUpdateApkListener != null) {
                mUpdateApkListener.onClickUserOldBate();
            }
        });
    }

    /**
     * canUseOld 为 false 时是强制更新，不显示"使用旧版本"
     */
    public void setContent(String title, String content, boolean canUseOld) {
        mTitle.setText(title);
        mContent.setText(content);
        // GONE removes the button and its space, which leaves update as the only choice.
        mUseOld.setVisibility(canUseOld ? View.VISIBLE : View.GONE);
    }

    public void setUpdateApkListener(UpdateApkListener updateApkListener) {
        mUpdateApkListener = updateApkListener;
    }
}
