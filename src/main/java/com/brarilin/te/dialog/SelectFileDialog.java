/*
 * Shows a bottom-anchored dialog with four buttons: camera, album, file and cancel. Each button
 * reports its InputType constant to the listener registered with setSeletctItemListener. Cancel is
 * also reported as InputType.CANCLE rather than just closing, so the listener must handle it. The
 * constructor inflates the layout, wires all four buttons to onClick and sizes the window. A
 * button dismisses the dialog only when a listener is set.
 */
package com.brarilin.te.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brarilin.te.R;
import com.brarilin.te.constant.InputType;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.DeviceInfo;

public class SelectFileDialog extends Dialog implements View.OnClickListener {

    private SeletctItemListener mSeletctItemListener;

    private SelectFileDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private SelectFileDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectFileDialog(Context context) {
        super(context, R.style.EditDialog);
        View dialogView = View.inflate(context, R.layout.dialog_select_file, null);
        setContentView(dialogView);

        Button select_file_bt_camera = ((Button) findViewById(R.id.select_file_bt_camera));
        select_file_bt_camera.setOnClickListener(this);
        Button select_file_bt_ablum = ((Button) findViewById(R.id.select_file_bt_ablum));
        select_file_bt_ablum.setOnClickListener(this);
        Button select_file_bt_file = ((Button) findViewById(R.id.select_file_bt_file));
        select_file_bt_file.setOnClickListener(this);
        Button select_file_bt_cancle = ((Button) findViewById(R.id.select_file_bt_cancle));
        select_file_bt_cancle.setOnClickListener(this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // Width is the screen width minus SystemUtil.dip2qx(context, 40), cast to int, giving side
        // margins.
        layoutParams.width = (int) (DeviceInfo.getScreenWidth() - SystemUtil.dip2qx(context, 40.0F));//屏幕宽度适配

        setCanceledOnTouchOutside(true);
        // setCancelable(false) comes after setCanceledOnTouchOutside(true), so the Back key does
        // not close the dialog. Closing normally goes through a button and the listener.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Every case follows the same order: check for a listener, dismiss, then report. Without a
        // listener, no button closes the dialog.
        switch (view.getId()) {
            case R.id.select_file_bt_camera:
                if (mSeletctItemListener != null) {
                    dismiss();
                    mSeletctItemListener.selectType(InputType.CAMERA);
                }
                break;
            case R.id.select_file_bt_ablum:
                if (mSeletctItemListener != null) {
                    dismiss();
                    mSeletctItemListener.selectType(InputType.ABLUM);
                }
                break;
            case R.id.select_file_bt_file:
                if (mSeletctItemListener != null) {
                    dismiss();
                    mSeletctItemListener.selectType(InputType.FILE);
                }
                break;
            case R.id.select_file_bt_cancle:
                if (mSeletctItemListener != null) {
                    dismiss();
                    mSeletctItemListener.selectType(InputType.CANCLE);
                }
                break;
        }
    }

    public void setSeletctItemListener(SeletctItemListener seletctItemListener) {
        mSeletctItemListener = seletctItemListener;
    }

    /**
     * Receives exactly one InputType per tap, including CANCLE for the cancel button.
     */
    public interface SeletctItemListener {
        void selectType(InputType inputType);
    }

}
