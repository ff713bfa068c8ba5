/*
 * Builds an AlertDialog with a title, a message and up to two buttons, without showing it. Each
 * button is added only when its text is non-null, its click goes to an optional listener, and one
 * cancelable flag governs both back and outside-tap dismissal.
 */
package com.brarilin.te.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容，以及取消、确认两个可选按钮（文字为空则不显示该按钮）。
 * 返回的对话框由调用者 show()。
 */
public class PSAlertView {

    /**
     * Callback for one button click; it takes no arguments, so separate instances tell confirm
     * from cancel.
     */
    public interface OnAlertViewClickListener {
        void OnAlertViewClick();
    }

    public static AlertDialog showAlertView(Context context, String title, String message,
                                            String cancel, String confirm,
                                            final OnAlertViewClickListener confirmListener,
                                            final OnAlertViewClickListener cancelListener,
                                            DialogInterface.OnDismissListener dismissListener,
                                            boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A null confirm text leaves out the positive button; a null listener still lets the click
        // close the dialog.
        if (confirm != null) {
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) {
                        confirmListener.OnAlertViewClick();
                    }
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.OnAlertViewClick();
                    }
                }
            });
        }
        // Outside-tap cancel is set on the created dialog; the dismiss listener runs after any
        // close, whether by button, back or outside tap.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
