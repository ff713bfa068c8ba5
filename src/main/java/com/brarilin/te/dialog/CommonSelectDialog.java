/*
 * Shows a bottom-anchored dialog with two buttons and reports which one was tapped through a
 * ClickListener. Construction inflates the layout, routes both buttons' clicks to this dialog and
 * sizes the window. Callers may relabel the buttons with setText and must register a listener with
 * setOnClickListener before showing it. A tap then dismisses the dialog and calls onTop or
 * onBottom on that listener.
 */
package com.brarilin.te.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brarilin.te.R;
import com.brarilin.te.util.Utils;

public class CommonSelectDialog extends Dialog implements View.OnClickListener {

    private Button mCommonSelectBtTop;
    private Button mCommonSelectBtBottom;
    private ClickListener mClickListener;

    public CommonSelectDialog(Context context) {
        this(context, R.style.fullScreenDialog);
    }

    /**
     * Only reachable through the public constructor, which always supplies the fullScreenDialog
     * style.
     */
    private CommonSelectDialog(Context context, int theme) {
        super(context, theme);

        initDialog(context);
    }

    private void initDialog(Context context) {
        View dialogView = View.inflate(context, R.layout.dialog_common_select, null);
        setContentView(dialogView);
        mCommonSelectBtTop = ((Button) findViewById(R.id.common_select_bt_top));
        mCommonSelectBtTop.setOnClickListener(this);
        mCommonSelectBtBottom = ((Button) findViewById(R.id.common_select_bt_bottom));
        mCommonSelectBtBottom.setOnClickListener(this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // Width is the display width minus Utils.intqx(context, 40), so the dialog leaves a margin
        // on each side instead of spanning the screen.
        layoutParams.width = Utils.getDisplayMetrics(context).widthPixels - Utils.intqx(context, 40.0F);//屏幕宽度适配

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * A null or empty argument leaves that button's layout text in place; for example
     * setText("Camera", "") changes only the top button.
     */
    public void setText(String top, String bottom) {
        if (!TextUtils.isEmpty(top)) {
            mCommonSelectBtTop.setText(top);
        }
        if (!TextUtils.isEmpty(bottom)) {
            mCommonSelectBtBottom.setText(bottom);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_select_bt_top: {
                // With no listener set, the tap is ignored and the dialog stays open; otherwise it
                // is dismissed before the callback runs, so the callback may show another dialog.
                if (mClickListener != null) {
                    dismiss();
                    mClickListener.onTop();
                }
                break;
            }
            case R.id.common_select_bt_bottom: {
                if (mClickListener != null) {
                    dismiss();
                    mClickListener.onBottom();
                }
                break;
            }
        }
    }

    public void setOnClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onTop();

        void onBottom();
    }
}
