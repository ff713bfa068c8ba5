/*
 * Every method shows a short toast on the context stored by IolHt. The int overload resolves the
 * string resource first, and showMessage(String) simply forwards to showToast.
 */
package com.brarilin.iolht.utils;

import android.widget.Toast;

import com.brarilin.iolht.core.IolHt;

/**
 * Short toasts on the context given to IolHt.init.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(IolHt.getInstance().mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showMessage(int resId) {
        showToast(IolHt.getInstance().mContext.getString(resId));
    }
}
