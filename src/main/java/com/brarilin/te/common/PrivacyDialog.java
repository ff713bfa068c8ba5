/*
 * Shows a modal dialog that loads a bundled HTML page into a WebView and offers two buttons.
 * Either button tags the clicked view, passes it to the listener given at construction (if any),
 * then dismisses the dialog. The caller reads the view's tag to learn which choice was made.
 */
package com.brarilin.te.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarilin.te.R;

public class PrivacyDialog extends Dialog {
    private View.OnClickListener onClickListener;

    /**
     * This constructor leaves the listener null, so both buttons only dismiss the dialog.
     */
    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PrivacyDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.middleDialog);
        onClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Touching outside the dialog or pressing back does nothing, so only the two buttons can
        // close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setGravity(Gravity.CENTER);
        WebView wb_view = findViewById(R.id.wb_view);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_ok = findViewById(R.id.tv_ok);
        wb_view.loadUrl("file:///android_asset/index.html");
        // tag 0 marks the cancel button, tag 1 the confirm button
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set before the listener runs so the listener can read it from the
                // view it receives.
                v.setTag(0);
                if(onClickListener !=null){
                    onClickListener.onClick(v);
                }
                // The dialog is dismissed after the listener returns, whether or not a listener
                // was given.
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(1);
                if(onClickListener !=null){
                    onClickListener.onClick(v);
                }
                dismiss();
            }
        });

    }
}
