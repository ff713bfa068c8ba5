/*
 * Passes tag and message straight to Android's Log.
 */
package com.jsoft.jfk.utils;

import android.util.Log;

public class JLogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
