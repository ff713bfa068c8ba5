/*
 * A two-button dialog whose layout must contain the four text views found by id; the constructor
 * that takes a layout lets subclasses supply their own layout with those ids. Each button click
 * closes the dialog before the listener runs, and with no listener set the buttons only close it.
 */
package com.brarilin.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * A question with a title, a text and a left and a right button. A click on a button closes the
 * dialog and tells the listener which one it was. An empty title or button text hides it.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public interface DialogClickListener {
        void clickLeft(Dialog dialog);

        void clickRight(Dialog dialog);
    }

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvLeft;
    private TextView mTvRight;
    private DialogClickListener mDialogClickListener;

    public CommonDialog(Context context) {
        this(context, R.layout.framework_dialog_common);
    }

    protected CommonDialog(Context context, int layoutId) {
        super(context, R.style.FrameworkDialog);
        setContentView(layoutId);
        mTvTitle = (TextView) findViewById(R.id.common_dialog_tv_title);
        mTvContent = (TextView) findViewById(R.id.common_dialog_tv_content);
        mTvLeft = (TextView) findViewById(R.id.common_dialog_tv_left);
        mTvRight = (TextView) findViewById(R.id.common_dialog_tv_right);
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    /**
     * Each text is shown or hidden on its own, so setContent("", "Delete?", "No", "Yes") hides the
     * title but keeps both buttons; null also hides a view.
     */
    public void setContent(String title, String content, String left, String right) {
        setText(mTvTitle, title);
        setText(mTvContent, content);
        setText(mTvLeft, left);
        setText(mTvRight, right);
    }

    private static void setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mDialogClickListener == null) {
            return;
        }
        // Only the two button views are registered with this listener, so one of the two branches
        // always applies.
        if (v == mTvLeft) {
            mDialogClickListener.clickLeft(this);
        } else if (v == mTvRight) {
            mDialogClickListener.clickRight(this);
        }
    }
}
