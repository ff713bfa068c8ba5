/*
 * Builds and shows this app's Android dialogs: a single loading spinner kept in one static field,
 * and a set of factory methods that each inflate a layout into a new Dialog. The spinner methods
 * create a dialog only when none is showing. dismiss(Activity) closes it, and the logo variants
 * clear the field when it is dismissed, so later calls start fresh. Each factory method follows
 * the same steps: inflate, size the window and make its background transparent, bind text, wire
 * buttons to a DialogOnClick callback plus dismiss, then show. Most of them return the Dialog so
 * the caller can hold or close it.
 */
package com.brarilin.te.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.api.ApiHttpClient;
import com.brarilin.te.bean.ShakeGiftBean;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;

public class DialogUtils {
    /**
     * Shared by create, createLogoProgress, createIOLLogoProgress and dismiss, so at most one
     * spinner is tracked at a time. Each create method checks for "null or not showing" first, so
     * a second request while a spinner is up does nothing, and the first dismiss closes the
     * spinner for every caller.
     */
    public static Dialog mProgressDialog;
    Context context;

    /**
     * Only stores the context. The static helpers take their own Context argument.
     */
    public DialogUtils(Context mContext) {
        this.context = mContext;
    }

    /**
     * Registers no dismiss listener, so after a dismiss the field still holds the old dialog. The
     * next call sees isShowing() false and replaces it. show() is not wrapped here, so a failure
     * reaches the caller.
     */
    public static void create(Context mcontext) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setContentView(R.layout.progressbar);
            mProgressDialog.show();
        }
    }

    /**
     * The window background is set to a fully transparent ColorDrawable so only the logo layout is
     * visible. Any exception while building or showing is caught and logged. The field may then
     * hold a dialog that never showed, and the next call's isShowing() check lets it try again.
     */
    public static void createLogoProgress(Context mcontext, String showStr) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            try {
                mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
                mProgressDialog.setCancelable(false);
                Window dialogWindow = mProgressDialog.getWindow();
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                mProgressDialog.setContentView(R.layout.logo_progressbar);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the static reference on dismiss means the guard and
                        // dismiss(Activity) see no spinner until one is created again.
                        DialogUtils.mProgressDialog = null;
                    }
                });
                mProgressDialog.show();
            } catch (Exception e) {
                TLog.error("创建旋转进度条失败");
            }
        }
    }

    /**
     * The Cancelable flag decides whether the back key may close the spinner. With false, only
     * dismiss(Activity) closes it.
     */
    public static void createIOLLogoProgress(final Context mcontext, String showStr, boolean Cancelable) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            try {
                mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);

                mProgressDialog.setCancelable(Cancelable);
                Window dialogWindow = mProgressDialog.getWindow();
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ApiHttpClient.cancelAll(mcontext);
                        TLog.error("监听到需要操作");
                    }
                });
                mProgressDialog.setContentView(R.layout.logo_progressbar);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtils.mProgressDialog = null;
                    }
                });
                mProgressDialog.show();
            } catch (Exception e) {
                TLog.error("创建旋转进度条失败");
            }
        }
    }

    /**
     * Closes the spinner only if it is showing and the activity is non-null and not finishing.
     * Otherwise the dialog is left as it is. This method does not clear the field itself; for the
     * logo variants their dismiss listener does that.
     */
    public static void dismiss(Activity activity) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Two-button confirm dialog with a fixed size taken from dimension resources. It returns the
     * shown Dialog so the caller can dismiss it early.
     */
    public static Dialog createDialogBox(Context context, String title, String details, String leftBtn, String rightBtn,
                                         final DialogOnClick dialogOnClick) {
        // Plain string concatenation, so a null label is logged as the text "null".
        TLog.error(leftBtn + rightBtn);
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        nDialog.setContentView(view);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // getDimensionPixelOffset converts the dimension resources to whole pixels for the window,
        // so the size follows the device density.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_250);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_100);
        lp.width = width; // 宽度
        lp.height = height;
        // The window background is made fully transparent so the inflated layout's own background
        // forms the visible box. It is applied before setAttributes writes back the width and
        // height.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);


        TextView nTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);

        // An empty or null title hides the title row entirely, so a message-only dialog leaves no
        // blank header.
        if (TextUtils.isEmpty(title)) {
            nTvTitle.setVisibility(View.GONE);
        } else {
            nTvTitle.setText(title);
        }

        TextView nTvDetails = (TextView) view.findViewById(R.id.tv_dialog_context);
        nTvDetails.setText(details);

        TextView nTvLeftBtn = (TextView) view.findViewById(R.id.tv_dialog_left);
        // With no left label, the left button and the view_dialog view are hidden, and back-key
        // and outside-touch cancel are turned off. The right button is then the only way to close
        // the dialog.
        if (TextUtils.isEmpty(leftBtn)) {
            nTvLeftBtn.setVisibility(View.GONE);
            view.findViewById(R.id.view_dialog).setVisibility(View.GONE);
            nDialog.setCanceledOnTouchOutside(false);
            nDialog.setCancelable(false);
        }
        // The text and listener are set even when the button is hidden, which does no harm because
        // a GONE view receives no clicks.
        nTvLeftBtn.setText(leftBtn);
        nTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so code in leftOnClick still sees the dialog
                // showing. dialogOnClick must be non-null or the click throws.
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });

        TextView nTvRightBtn = (TextView) view.findViewById(R.id.tv_dialog_right);
        nTvRightBtn.setText(rightBtn);
        nTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.rightOnClick();
                nDialog.dismiss();
            }
        });
        // show() is not guarded here, unlike createDialogBox3 and later methods, so a failure
        // propagates to the caller.
        nDialog.show();
        return nDialog;

    }


    /**
     * Same contract as createDialogBox but with the dialog1 layout and no return value. The height
     * adapts to the message length.
     */
    public static void createDialogBox1(final Context context, String title, String details, String leftBtn, String rightBtn,
                                        final DialogOnClick dialogOnClick) {
        TLog.error(leftBtn + rightBtn);
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog1, null);
        nDialog.setContentView(view);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_250);
        // The default height is the fixed 240 dimension, which keeps long text inside the scroll
        // view.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_240);
        ScrollView dialog1_sv = (ScrollView) view.findViewById(R.id.dialog1_sv);
        // Short messages shrink the dialog to fit. A 40-character message gives both the window
        // and the ScrollView WRAP_CONTENT. A 150-character one, or an empty or null message, keeps
        // the fixed height and scrolls inside it.
        if (!TextUtils.isEmpty(details) && details.length() < 100) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams layoutParams = dialog1_sv.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog1_sv.setLayoutParams(layoutParams);
        }
        lp.width = width; // 宽度
        lp.height = height;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);


        TextView nTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);

        // The title is only made visible when non-empty. Otherwise it keeps whatever visibility
        // the dialog1 layout declares.
        if (!TextUtils.isEmpty(title)) {
            nTvTitle.setVisibility(View.VISIBLE);
            nTvTitle.setText(title);
        }

        TextView nTvDetails = (TextView) view.findViewById(R.id.tv_dialog_context);
        nTvDetails.setText(details);

        TextView nTvLeftBtn = (TextView) view.findViewById(R.id.tv_dialog_left);
        // As in createDialogBox, a missing left label hides that button and its view_dialog view
        // and makes the dialog non-cancelable.
        if (TextUtils.isEmpty(leftBtn)) {
            nTvLeftBtn.setVisibility(View.GONE);
            view.findViewById(R.id.view_dialog).setVisibility(View.GONE);
            nDialog.setCanceledOnTouchOutside(false);
            nDialog.setCancelable(false);
        }
        nTvLeftBtn.setText(leftBtn);
        nTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });

        TextView nTvRightBtn = (TextView) view.findViewById(R.id.tv_dialog_right);
        nTvRightBtn.setText(rightBtn);
        nTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.rightOnClick();
                nDialog.dismiss();
            }
        });
        nDialog.show();
    }

    /**
     * Variant with the dialogue_end_dialog layout. The window attributes are not changed, so the
     * size comes from the style and layout.
     */
    public static void createDialogBox2(Context context, String title, String details, String leftBtn, String rightBtn,
                                        final DialogOnClick dialogOnClick) {
         final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        // The background is cleared before setContentView here. Only the transparent drawable
        // matters, not when it is applied.
        nDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = LayoutInflater.from(context).inflate(R.layout.dialogue_end_dialog, null);
        nDialog.setContentView(view);


        TextView nTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);

        if (TextUtils.isEmpty(title)) {
            nTvTitle.setVisibility(View.GONE);
        } else {
            nTvTitle.setText(title);
        }

        TextView nTvDetails = (TextView) view.findViewById(R.id.tv_dialog_context);
        nTvDetails.setText(details);

        TextView nTvLeftBtn = (TextView) view.findViewById(R.id.tv_dialog_left);
        // Unlike the other variants, no view_dialog view is hidden here. It only hides the left
        // button and blocks cancel.
        if (TextUtils.isEmpty(leftBtn)) {
            nTvLeftBtn.setVisibility(View.GONE);
            nDialog.setCanceledOnTouchOutside(false);
            nDialog.setCancelable(false);
        }
        nTvLeftBtn.setText(leftBtn);
        nTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });

        TextView nTvRightBtn = (TextView) view.findViewById(R.id.tv_dialog_right);
        nTvRightBtn.setText(rightBtn);
        nTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.rightOnClick();
                nDialog.dismiss();
            }
        });
        nDialog.show();
    }
    /**
     * Tip dialog with a message, an image resource id in src, and two Buttons. It is always
     * non-cancelable, so one of the two buttons must be pressed.
     */
    public static Dialog createDialogTips(Context context, String tips, int src, String cancelBtn, String sureBtn,
                                          final DialogOnClick dialogOnClick) {
        final Dialog mDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips_layout, null);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window is sized in dp (260 by 329), converted to pixels with SystemUtil.dip2qx
        // rather than read from resources.
        lp.width = SystemUtil.dip2qx(context, 260.0F); // 宽度
        lp.height = SystemUtil.dip2qx(context, 329.0F);// 高度
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        dialogWindow.setAttributes(lp);

        TextView textView = (TextView) view.findViewById(R.id.dialogtip_text_tips);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialogtip_image);
        Button cancel = (Button) view.findViewById(R.id.dialogtip_button_cancel);
        Button sure = (Button) view.findViewById(R.id.dialogtip_button_sure);
        textView.setText(tips);
        // src must be a valid drawable resource id, because setImageResource loads it by id.
        imageView.setImageResource(src);
        cancel.setText(cancelBtn);
        sure.setText(sureBtn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the dialog is dismissed before the callback runs, the reverse of
                // createDialogBox. A callback that shows another dialog therefore does so after
                // this one is gone.
                mDialog.dismiss();
                dialogOnClick.leftOnClick();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialogOnClick.rightOnClick();
            }
        });
        mDialog.show();
        return mDialog;

    }
    /**
     * Like createDialogBox, but with a wrap-content height and outside touches never closing it.
     * The back key still closes it unless the left label is empty.
     */
    public static Dialog createDialogBox3(Context context, String title, String details, String leftBtn, String rightBtn,
                                          final DialogOnClick dialogOnClick) {
        TLog.error(leftBtn + rightBtn);
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog3, null);
        nDialog.setContentView(view);
        nDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_250);
        lp.width = width;
        // WRAP_CONTENT lets the window grow with the message, so no ScrollView sizing is needed
        // here.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);


        TextView nTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);

        if (!TextUtils.isEmpty(title)) {
            nTvTitle.setVisibility(View.VISIBLE);
            nTvTitle.setText(title);
        }

        TextView nTvDetails = (TextView) view.findViewById(R.id.tv_dialog_context);
        nTvDetails.setText(details);

        TextView nTvLeftBtn = (TextView) view.findViewById(R.id.tv_dialog_left);
        // Only back-key cancel needs turning off here, because outside-touch cancel is already
        // off.
        if (TextUtils.isEmpty(leftBtn)) {
            nTvLeftBtn.setVisibility(View.GONE);
            view.findViewById(R.id.view_dialog).setVisibility(View.GONE);
            nDialog.setCancelable(false);
        }
        nTvLeftBtn.setText(leftBtn);
        nTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });

        TextView nTvRightBtn = (TextView) view.findViewById(R.id.tv_dialog_right);
        nTvRightBtn.setText(rightBtn);
        nTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.rightOnClick();
                nDialog.dismiss();
            }
        });
        // A failure in show() is logged and swallowed, and the unshown Dialog is still returned.
        // Callers should not assume it is visible.
        try {
            nDialog.show();
        } catch (Exception e) {
            TLog.error("dialog显示异常");
            e.printStackTrace();
        }
        return nDialog;

    }

    /**
     * Like createDialogBox3, but an outside touch closes it, and an extra close icon dismisses it
     * without calling either callback.
     */
    public static Dialog createDialogBox4(Context context, String title, String details, String leftBtn, String rightBtn,
                                          final DialogOnClick dialogOnClick) {
        TLog.error(leftBtn + rightBtn);
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog4, null);
        nDialog.setContentView(view);
        nDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_250);
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);


        TextView nTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);

        if (!TextUtils.isEmpty(title)) {
            nTvTitle.setVisibility(View.VISIBLE);
            nTvTitle.setText(title);
        }

        TextView nTvDetails = (TextView) view.findViewById(R.id.tv_dialog_context);
        nTvDetails.setText(details);

        TextView nTvLeftBtn = (TextView) view.findViewById(R.id.tv_dialog_left);
        if (TextUtils.isEmpty(leftBtn)) {
            nTvLeftBtn.setVisibility(View.GONE);
            view.findViewById(R.id.view_dialog).setVisibility(View.GONE);
            // An empty left label blocks the back key only. The outside touch stays enabled from
            // setCanceledOnTouchOutside(true) above.
            nDialog.setCancelable(false);
        }
        nTvLeftBtn.setText(leftBtn);
        nTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });

        TextView nTvRightBtn = (TextView) view.findViewById(R.id.tv_dialog_right);
        nTvRightBtn.setText(rightBtn);
        nTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOnClick.rightOnClick();
                nDialog.dismiss();
            }
        });
        // The close icon only dismisses, so neither leftOnClick nor rightOnClick fires when the
        // user leaves this way.
        ImageView cancleIv = (ImageView) view.findViewById(R.id.dialog_iv);
        cancleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nDialog.dismiss();
            }
        });
        try {
            nDialog.show();
        } catch (Exception e) {
            TLog.error("dialog显示异常");
            e.printStackTrace();
        }
        return nDialog;

    }

    /**
     * Prize dialog for a shake result, filled from a ShakeGiftBean. It cannot be cancelled, so one
     * of its two buttons must be tapped.
     */
    public static Dialog createShakeDialogBox(Context context, ShakeGiftBean shakeGiftBean, final DialogOnClick dialogOnClick) {
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.shake_time_dialog, null);
        nDialog.setContentView(view);
        nDialog.setCanceledOnTouchOutside(false);
        nDialog.setCancelable(false);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);

        TextView tv_dialog_context = (TextView) view.findViewById(R.id.tv_dialog_context);
        LinearLayout ll_dialog_context = (LinearLayout) view.findViewById(R.id.ll_dialog_context);

        TextView tv_dialog_left = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView tv_dialog_right = (TextView) view.findViewById(R.id.tv_dialog_right);
        // The background image depends on the largess type string. "MoneyDiscount", "UserTimes"
        // and "UserPermission" each pick their own mipmap. Any other value, including null, keeps
        // the layout's background. The constant-first equals avoids a null dereference on the
        // type.
        if ("MoneyDiscount".equals(shakeGiftBean.getLargessType())) {
            ll_dialog_context.setBackgroundResource(R.mipmap.shake_discount);
        } else if ("UserTimes".equals(shakeGiftBean.getLargessType())) {
            ll_dialog_context.setBackgroundResource(R.mipmap.shake_time);
        } else if ("UserPermission".equals(shakeGiftBean.getLargessType())) {
            ll_dialog_context.setBackgroundResource(R.mipmap.shake_package);
        }

        tv_dialog_context.setText(shakeGiftBean.getLargessContent());
        tv_dialog_left.setText(R.string.receive_prize);
        // Greys the right label only when times is exactly the string "0". A value such as "00" or
        // null keeps the default colour.
        if ("0".equals(shakeGiftBean.getTimes())) {
            tv_dialog_right.setTextColor(ContextCompat.getColor(context, R.color.text_color_black_grey));
        }
        // The remainder_time string is used as a format pattern and filled with getTimes().
        tv_dialog_right.setText(String.format(context.getResources().getString(R.string.remainder_time), shakeGiftBean.getTimes()));
        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.leftOnClick();
            }
        });

        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.rightOnClick();
            }
        });


        try {
            nDialog.show();
        } catch (Exception e) {
            TLog.error("dialog显示异常");
            e.printStackTrace();
        }
        return nDialog;

    }

    /**
     * Result dialog after a shake or a prize claim. The resulted and type arguments together
     * choose the background, message and left label.
     */
    public static Dialog createShakeResultDialogBox(Context context, String type, boolean resulted, boolean cancleLable, final DialogOnClick dialogOnClick) {
        final Dialog nDialog = new Dialog(context, R.style.lan_null_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.shake_result_dialog, null);
        nDialog.setContentView(view);
        nDialog.setCanceledOnTouchOutside(false);
        nDialog.setCancelable(cancleLable);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_280);
        lp.height = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_240);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);
        RelativeLayout rl_dialog = (RelativeLayout) view.findViewById(R.id.rl_dialog);
        TextView tv_dialog_context = (TextView) view.findViewById(R.id.tv_dialog_context);
        TextView tv_dialog_left = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView tv_dialog_right = (TextView) view.findViewById(R.id.tv_dialog_right);
        // There are four cases. Success with type "shake" gives a success background, a "sure"
        // label and the layout's message unchanged. Success with another type shows shake_end.
        // Failure with "shake" gives shake_fail and "sure". Failure with another type gives
        // receive_fail and receive_prize. A null type counts as non-shake.
        if (resulted) {
            tv_dialog_left.setText(R.string.sure);
            rl_dialog.setBackgroundResource(R.mipmap.shake_success);
            if (!"shake".equals(type)) {
                tv_dialog_context.setText(R.string.shake_end);
            }
        } else {
            rl_dialog.setBackgroundResource(R.mipmap.shake_fail);
            if ("shake".equals(type)) {
                tv_dialog_context.setText(R.string.shake_fail);
                tv_dialog_left.setText(R.string.sure);
            } else {
                tv_dialog_left.setText(R.string.receive_prize);
                tv_dialog_context.setText(R.string.receive_fail);
            }
        }
        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.leftOnClick();
            }
        });

        // The right label text is never set in this method, so it shows whatever the
        // shake_result_dialog layout gives it.
        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.rightOnClick();
            }
        });


        try {
            nDialog.show();
        } catch (Exception e) {
            TLog.error("dialog显示异常");
            e.printStackTrace();
        }
        return nDialog;

    }

    /**
     * Reuses the shake_time layout as a one-button present dialog. It shows the fixed user_time
     * text and can be closed by the back key or an outside touch.
     */
    public static Dialog createPresentDialogBox(Context context, String presentDesc, final DialogOnClick dialogOnClick) {
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.shake_time_dialog, null);
        nDialog.setContentView(view);
        nDialog.setCanceledOnTouchOutside(true);
        nDialog.setCancelable(true);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);


        TextView tv_dialog_context = (TextView) view.findViewById(R.id.tv_dialog_context);
        LinearLayout ll_dialog_context = (LinearLayout) view.findViewById(R.id.ll_dialog_context);
        TextView tv_dialog_left = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView tv_dialog_right = (TextView) view.findViewById(R.id.tv_dialog_right);
        ll_dialog_context.setBackgroundResource(R.mipmap.shake_time);
        tv_dialog_context.setText(R.string.user_time);
        tv_dialog_left.setText(R.string.receive_prize);
        // The right button is hidden, so in practice only leftOnClick can be reached from this
        // dialog.
        tv_dialog_right.setVisibility(View.GONE);

        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.leftOnClick();
            }
        });

        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.rightOnClick();
            }
        });


        try {
            nDialog.show();
        } catch (Exception e) {
            TLog.error("dialog显示异常");
            e.printStackTrace();
        }
        return nDialog;

    }
    /**
     * Same as createPresentDialogBox, but the message and button label come from the caller.
     */
    public static Dialog createPresentDialogBox1(Context context, String presentDesc, String sureString, final DialogOnClick dialogOnClick) {
        final Dialog nDialog = new Dialog(context, R.style.lan_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.shake_time_dialog, null);
        nDialog.setContentView(view);
        nDialog.setCanceledOnTouchOutside(true);
        nDialog.setCancelable(true);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);


        TextView tv_dialog_context = (TextView) view.findViewById(R.id.tv_dialog_context);
        LinearLayout ll_dialog_context = (LinearLayout) view.findViewById(R.id.ll_dialog_context);
        TextView tv_dialog_left = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView tv_dialog_right = (TextView) view.findViewById(R.id.tv_dialog_right);
        ll_dialog_context.setBackgroundResource(R.mipmap.shake_time);
        tv_dialog_context.setText(presentDesc);
        tv_dialog_left.setText(sureString);
        tv_dialog_right.setVisibility(View.GONE);

        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.leftOnClick();
            }
        });

        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.dismiss();
                dialogOnClick.rightOnClick();
            }
        });


        try {
            nDialog.show();
        } catch (Exception e) {
            TLog.error("dialog显示异常");
            e.printStackTrace();
        }
        return nDialog;

    }


    /**
     * Update prompt. isCancle decides whether the user may skip it, and it returns nothing.
     */
    public static void createUpdateDialogBox1(Context context, String title, String details, String updateBt, String updateTips, boolean isCancle,
                                              final DialogOnClick dialogOnClick) {
        final Dialog nDialog = new Dialog(context, R.style.lan_null_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_tips, null);
        nDialog.setContentView(view);
        Window dialogWindow = nDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sized from the 310 and 350 dimension resources, so it is larger than the confirm
        // dialogs.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_310);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.activity_item_height_350);
        lp.width = width; // 宽度
        lp.height = height;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialogWindow.setAttributes(lp);
        // With isCancle false, neither the back key nor an outside touch closes it, so the update
        // button is the only exit.
        nDialog.setCancelable(isCancle);
        nDialog.setCanceledOnTouchOutside(isCancle);

        TextView update_tv_title = (TextView) view.findViewById(R.id.update_tv_title);
        TextView update_tv_content = (TextView) view.findViewById(R.id.update_tv_content);
        Button update_bt_update = (Button) view.findViewById(R.id.update_bt_update);
        TextView update_tv_update_tpis = (TextView) view.findViewById(R.id.update_tv_update_tpis);
        // The tip text colour signals optional versus forced updates, using one of two fixed hex
        // colours.
        if (isCancle) {
            update_tv_update_tpis.setTextColor(Color.parseColor("#8E7C51"));
        } else {
            update_tv_update_tpis.setTextColor(Color.parseColor("#FB6666"));
        }
        update_tv_title.setText(title);
        update_tv_content.setText(details);
        update_bt_update.setText(updateBt);
        update_tv_update_tpis.setText(updateTips);

        update_bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only leftOnClick is used by the update dialog. rightOnClick is never called from
                // it.
                dialogOnClick.leftOnClick();
                nDialog.dismiss();
            }
        });
        // The tip doubles as a "skip" link only when cancelling is allowed. It dismisses without
        // calling either callback.
        if (isCancle) {
            update_tv_update_tpis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nDialog.dismiss();
                }
            });

        }

        nDialog.show();


    }

    /**
     * Callback pair for the two-button dialogs. Left and right match the tv_dialog_left and
     * tv_dialog_right views, or cancel and sure in createDialogTips. Each listener calls exactly
     * one of the two methods.
     */
    public static interface DialogOnClick {
        public void leftOnClick();

        public void rightOnClick();
    }

    /**
     * Single-method listener for a cancel action.
     */
    public static interface CancleClickListener {
        public void cancelClick();
    }
}
