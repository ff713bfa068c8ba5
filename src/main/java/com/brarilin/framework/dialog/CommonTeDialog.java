/*
 * Adds a close icon to CommonDialog through its own layout; clicking the icon dismisses the dialog
 * and calls clickClose on the extended listener.
 */
package com.brarilin.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brarilin.te.R;

/**
 * CommonDialog with a close button in its corner, reported as clickClose.
 */
public class CommonTeDialog extends CommonDialog {

    public interface DialogClickListener extends CommonDialog.DialogClickListener {
        void clickClose(Dialog dialog);
    }

    public CommonTeDialog(Context context) {
        super(context, R.layout.framework_dialog_common_te);
        findViewById(R.id.common_dialog_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.clickClose(CommonTeDialog.this);
                }
            }
        });
    }

    private DialogClickListener mDialogClickListener;

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        // This overloads rather than overrides, taking the wider listener; passing it to the
        // parent as well keeps the left and right buttons reporting.
        super.setDialogClickListener(dialogClickListener);
        mDialogClickListener = dialogClickListener;
    }
}
