/*
 * Builds the app's dialogs. The static mProgressDialog is shared by create, createLogoProgress and
 * createPersonalDialog, and dismiss closes whichever of them it currently holds. The first two
 * skip creation while a dialog is showing, whereas createPersonalDialog always replaces the
 * reference. createDialogBox builds a separate two-button dialog on each call, reports clicks
 * through DialogOnClick, and dismisses itself after the callback returns.
 */
package com.fenlera.iol8te.te.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;

public class DialogUtils {
    Context context;
    public static Dialog mProgressDialog;

    public DialogUtils(Context mContext) {
        super();
        context = mContext;
    }

    public static void create(Context mcontext) {
        // A new dialog is made only when none exists or the last one is hidden, so a second call
        // while one shows reuses it and a single dismiss closes it.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
            // Because the dialog is not cancelable, the back key cannot close it; only dismiss
            // does.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setContentView(R.layout.progressbar);
            mProgressDialog.show();
        }
    }


    /**
     * 显示logo形式的滚动动画
     * @param mcontext
     * @param showStr
     */
    public static void createLogoProgress(Context mcontext, String showStr) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setContentView(R.layout.logo_progressbar);
            ImageView anim = (ImageView) mProgressDialog.findViewById(R.id.logo_progress_anim);
            // The image's background must be an AnimationDrawable, or this cast throws. The
            // animation is started before the dialog is shown.
            AnimationDrawable animDrawable = (AnimationDrawable) anim.getBackground();
            animDrawable.start();
            TextView view = (TextView) mProgressDialog.findViewById(R.id.logo_progress_text);
            mProgressDialog.show();
        }
    }

    public static void dismiss(Activity aty) {
        // All four conditions must hold. When aty is null or already finishing, the dialog is left
        // as it is.
        if (mProgressDialog != null && mProgressDialog.isShowing() && aty != null && !aty.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    public static void createDialogBox(Context context, String title, String details, String left, String right,
                                       final DialogOnClick dialogOnClick) {
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        nDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);//引入布局文件
        nDialog.setContentView(view);//显示布局文件

        //根据Id在布局中找到控件对象
        TextView nTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        //设置标题的内容
        nTvTitle.setText(title);

        //根据Id在布局中找到控件对象
        TextView nTvDetails = (TextView) view.findViewById(R.id.tv_dialog_context);
        //设置详细内容
        nTvDetails.setText(details);
        TextView nTvLeftBtn = (TextView) view.findViewById(R.id.tv_dialog_left);
        // An empty or null left label hides the left button and its divider, and makes the dialog
        // impossible to cancel by back key or outside touch.
        if (TextUtils.isEmpty(left)) {
            nTvLeftBtn.setVisibility(View.GONE);
            view.findViewById(R.id.view_dialog).setVisibility(View.GONE);
            nDialog.setCanceledOnTouchOutside(false);
            nDialog.setCancelable(false);
        }
        nTvLeftBtn.setText(left);
        nTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is dismissed.
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });

        TextView nTvRightBtn = (TextView) view.findViewById(R.id.tv_dialog_right);
        //为按钮设置文字内容
        nTvRightBtn.setText(right);
        //为按钮绑定点击事件监听器
        nTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.rightOnClick();
                nDialog.dismiss();
            }
        });

        nDialog.show();
    }

    public interface DialogOnClick {
        void leftOnClick();

        void rightOnClick();
    }

    /** 显示带取消按钮的自定义进度框，点击取消按钮时回调 **/
    public static void createPersonalDialog(Context context, final CancleClickListener cancleClick) {
        // Unlike create, this replaces mProgressDialog without checking whether another dialog is
        // still showing.
        mProgressDialog = new Dialog(context, R.style.progress_dialog);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mProgressDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.personal_dialog, null);//引入布局文件
        mProgressDialog.setContentView(view);
        Button cancel = (Button) view.findViewById(R.id.personal_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback runs first, and then the dialog held in mProgressDialog is
                // dismissed.
                cancleClick.cancelClick();
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
    }

    public interface CancleClickListener {
        void cancelClick();
    }
}
