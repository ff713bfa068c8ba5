/*
 * A small centered dialog showing a message with an optional icon and no buttons. Because it
 * cannot be cancelled by touching outside or by the back key, the code that shows it must also
 * dismiss it. setTipsmsg fills in a placeholder when given empty text, and setTipIv ignores a
 * resource id of 0.
 */
package com.brarilin.te.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * Describe: 显示提示的dialog，没有按钮，点击其他地方不能关闭
 * <p>
 * 使用setTipsmsg设置显示的文字
 */

public class CommonTipsDialog extends Dialog {

    private ImageView tipiv;
    private TextView tipsmsg;

    /**
     * Uses R.style.TipsDialog when no theme is given.
     */
    public CommonTipsDialog(@NonNull Context context) {
        this(context, R.style.TipsDialog);
    }

    public CommonTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    /**
     * Runs from the constructor, so the text and image views are ready before either setter is
     * called.
     */
    private void initDialog(Context context) {
        View inflate = View.inflate(context, R.layout.dialog_tips_common, null);
        setContentView(inflate);
        tipsmsg = (TextView) inflate.findViewById(R.id.tips_msg);
        tipiv = (ImageView) inflate.findViewById(R.id.tip_iv);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Neither an outside touch nor the back key closes the dialog; only an explicit dismiss
        // does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }


    public void setTipsmsg(String msg) {

        // Null or empty text is replaced with a fixed placeholder message rather than left blank.
        if (TextUtils.isEmpty(msg)) {
            msg = "请初始化提示语";
        }
        tipsmsg.setText(msg);

    }

    public void setTipIv(int imgId) {
        // An id of 0 leaves whatever image the layout already shows.
        if (imgId == 0) return;
        tipiv.setImageResource(imgId);
    }

}
