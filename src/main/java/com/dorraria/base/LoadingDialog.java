/*
 * Loading dialog whose show is delayed by 800 ms on the main looper, so work that finishes sooner
 * never makes it appear; dismiss cancels a pending show. A single listener receives 0 when the
 * user cancels and 1 for any other dismissal, and mIscansle keeps a cancel from also being
 * reported as a dismissal.
 */
package com.dorraria.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.pciverson.transparing.R;

public class LoadingDialog extends Dialog {

    private View mRootView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by a cancel so that the dismiss following it is not reported again; reset after each
     * dismiss.
     */
    private boolean mIscansle;

    public boolean isSetDismissListener() {
        return mMyDismissListener != null;
    }

    public interface MyDismissListener{
        /**
         * @param flag 0:cancel  1:dismiss
         */
        public void onDismiss(int flag);
    }
    private MyDismissListener mMyDismissListener;


    private void initDialog(Context context) {
        setContentView(R.layout.dialog_loading_view);
        mRootView = findViewById(R.id.ll_rootview);
        mRootView.setBackgroundResource(R.color.transparent);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Example: a back press calls onCancel, which reports 0 and sets the flag. The
                // dismiss that follows skips reporting and clears the flag. A plain dismiss()
                // reports 1.
                if(mMyDismissListener != null && !mIscansle){
                    mMyDismissListener.onDismiss(1);
                }
                mIscansle = false;
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mMyDismissListener != null){
                    mMyDismissListener.onDismiss(0);
                    mIscansle = true;
                }
            }
        });

    }


    /**
     * Calls Dialog.show directly, because the overridden show would only post this runnable again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.super.show();
        }
    };

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    /**
     * Overrides the setCancelable(true) call made in initDialog.
     */
    public LoadingDialog(Context context, boolean isCancelable) {
        this(context, R.style.MyDialog);
        setCancelable(isCancelable);
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(runnable);
        super.dismiss();
    }

    /**
     * Can be called from any thread, since the handler uses the main looper. A dismiss within 800
     * ms removes the pending runnable, so the dialog never appears.
     */
    @Override
    public void show() {
        // Posted on the main looper: mRootView is not attached to a window before the dialog shows.
        mHandler.postDelayed(runnable, 800);
    }

    public void setMyDismissListener(MyDismissListener mMyDismissListener) {
        this.mMyDismissListener = mMyDismissListener;
    }
}
