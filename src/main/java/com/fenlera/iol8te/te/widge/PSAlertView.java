package com.fenlera.iol8te.te.widge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The alert of the older generation's PSAlertView in this generation's form: after the confirm
 * button come other buttons, which only close the dialog.
 */
public class PSAlertView {

    public interface OnAlertViewClickListener extends com.brarilin.te.widget.PSAlertView.OnAlertViewClickListener {
    }

    public static AlertDialog showAlertView(Context context, String title, String message, String cancel,
                                            String confirm, OnAlertViewClickListener confirmListener,
                                            String[] others, DialogInterface.OnDismissListener dismissListener,
                                            boolean cancelable) {
        AlertDialog dialog = com.brarilin.te.widget.PSAlertView.showAlertView(context, title, message, cancel,
                confirm, confirmListener, null, dismissListener, cancelable);
        if (others != null && others.length > 0) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, others[0], (DialogInterface.OnClickListener) null);
        }
        return dialog;
    }
}
