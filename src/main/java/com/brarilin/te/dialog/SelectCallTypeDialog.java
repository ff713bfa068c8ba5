/*
 * Shows a centered dialog that asks the user to choose between a voice call and a text call. Both
 * option rows route their clicks to onClick, which always dismisses the dialog first. It then
 * passes the matching CallType to the listener registered with setSeletctItemListener. Unlike the
 * other selection dialogs, the dialog closes even when no listener is set.
 */
package com.brarilin.te.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarilin.te.R;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.DeviceInfo;

/**
 * 选择呼叫方式
 */
public class SelectCallTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when null, a choice only closes the dialog.
     */
    private SeletctCallTypeListener mSeletctCallTypeListener;

    /**
     * Neither private constructor inflates a layout or wires the rows; only the public constructor
     * does.
     */
    private SelectCallTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private SelectCallTypeDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectCallTypeDialog(Context context) {
        super(context, R.style.EditDialog);
        View dialogView = View.inflate(context, R.layout.dialog_select_call_type, null);
        setContentView(dialogView);

        RelativeLayout select_call_rl_voice = (RelativeLayout) findViewById(R.id.select_call_rl_voice);
        select_call_rl_voice.setOnClickListener(this);
        RelativeLayout select_call_rl_text = (RelativeLayout) findViewById(R.id.select_call_rl_text);
        select_call_rl_text.setOnClickListener(this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Width is the screen width from DeviceInfo minus SystemUtil.dip2qx(context, 80), cast to
        // int, giving side margins.
        layoutParams.width = (int) (DeviceInfo.getScreenWidth() - SystemUtil.dip2qx(context, 80.0F));//屏幕宽度适配

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        // Clicks on views other than the two rows fall through without effect.
        switch (view.getId()) {
            case R.id.select_call_rl_voice: {
                dismiss();
                if (mSeletctCallTypeListener != null) {
                    mSeletctCallTypeListener.selectType(CallType.VOICE);
                }
                break;
            }
            case R.id.select_call_rl_text: {
                dismiss();
                if (mSeletctCallTypeListener != null) {
                    mSeletctCallTypeListener.selectType(CallType.TEXT);
                }
                break;
            }
        }
    }

    public void setSeletctItemListener(SeletctCallTypeListener seletctItemListener) {
        mSeletctCallTypeListener = seletctItemListener;
    }

    public interface SeletctCallTypeListener {
        void selectType(CallType inputType);
    }

    /**
     * Each constant carries a fixed lowercase string, "voice" or "text", returned by
     * getmInputType.
     */
    public enum CallType {
        VOICE("voice"),
        TEXT("text");
        private String mInputType;

        CallType(String inputType) {
            mInputType = inputType;
        }

        public String getmInputType() {
            return mInputType;
        }
    }

}
