/*
 * Each method builds a Toast with makeText and shows it at once. The overloads differ only in
 * taking a text or a string-resource id, and in short or long duration.
 */
package com.jsoft.jfk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts of a text or a string resource.
 */
public class JToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
