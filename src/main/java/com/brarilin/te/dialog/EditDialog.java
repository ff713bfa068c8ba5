/*
 * Builds a plain Dialog whose content view is inflated from dialog_edit during construction,
 * before any call to show.
 */
package com.brarilin.te.dialog;

import android.app.Dialog;
import android.content.Context;

import com.brarilin.te.R;

/**
 * 注册时的提示对话框：稍后再说（regist_tv_wait）或改用邮箱注册（regist_tv_toemail），点击由调用方设置
 */
public class EditDialog extends Dialog {

    public EditDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_edit);
    }
}
