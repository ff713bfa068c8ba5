/*
 * Shows toasts through the Application context held in TranSparringContext.mApplication, which
 * intToastUtil fills if it is still null. Text messages use a custom centered TextView with
 * padding, white text and a gray rounded background; resource-id messages use the standard
 * Toast.makeText. Only showMessage(String) switches to the main thread; the other overloads show
 * the toast on the caller's thread.
 */
package com.dorraria.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pciverson.transparing.R;
import com.dorraria.TranSparringContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ToastUtil {

    /**
     * Switch for showLog; debug toasts are suppressed while it is false.
     */
    public static boolean isShow;
    /**
     * Holds the latest showMessage(String) subscription so its callback can dispose it after
     * showing.
     */
    private static Disposable toastSubscribe;

    /**
     * 没有初始化课程模块时，用界面的 Application 显示提示
     */
    public static void intToastUtil(Context context) {
        // Keeps an existing context: only a call made while the field is null sets it, using the
        // application context rather than the passed one.
        if (TranSparringContext.mApplication == null) {
            TranSparringContext.mApplication = context.getApplicationContext();
        }
    }

    public static void showMessage(final String msg) {
        toastSubscribe = Observable.just(msg).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showMess(msg, Toast.LENGTH_SHORT);
                // The subscription has already delivered its single item, so it is disposed and
                // the reference cleared.
                if (toastSubscribe != null && !toastSubscribe.isDisposed()) {
                    toastSubscribe.dispose();
                    toastSubscribe = null;
                }
            }
        });
    }

    /**
     * No thread switch, so this must be called on the main thread; sign is used as the Toast
     * duration, such as Toast.LENGTH_LONG.
     */
    public static void showMessage(String msg, int sign) {
        showMess(msg, sign);
    }

    public static void showLog(final String msg) {
        if (isShow) {
            showMess(msg, Toast.LENGTH_SHORT);
        }
    }

    private static void showMess(String msg, int showSign) {
        Toast mBrowseToast = new Toast(TranSparringContext.mApplication);
        // Centered, then shifted by the dp_200 dimension converted to pixels.
        mBrowseToast.setGravity(Gravity.CENTER,
                0, (int) TranSparringContext.mApplication.getResources().getDimension(R.dimen.dp_200));
        TextView textView = new TextView(TranSparringContext.mApplication);
        textView.setPadding(
                (int) TranSparringContext.mApplication.getResources().getDimension(R.dimen.dp_15),
                (int) TranSparringContext.mApplication.getResources().getDimension(R.dimen.dp_10),
                (int) TranSparringContext.mApplication.getResources().getDimension(R.dimen.dp_15),
                (int) TranSparringContext.mApplication.getResources().getDimension(R.dimen.dp_10));
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.shape_corn_bg_gray_10);
        mBrowseToast.setView(textView);
        mBrowseToast.setDuration(showSign);
        mBrowseToast.show();
    }

    /**
     * msg is a string resource id, not a number to display.
     */
    public static void showMessage(final int msg) {
        showMess(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int msg, int sign) {
        showMess(msg, sign);
    }

    private static void showMess(int msg, int showSign) {
        // Uses the standard toast layout, unlike the custom view used for String messages.
        Toast.makeText(TranSparringContext.mApplication, msg, showSign).show();
    }
}
