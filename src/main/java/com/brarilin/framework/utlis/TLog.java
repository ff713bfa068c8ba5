/*
 * Wraps android.util.Log so that debug, error and info output can be turned off together by
 * clearing DEBUG.
 */
package com.brarilin.framework.utlis;

import android.util.Log;

/**
 * The framework's log, under one tag unless the caller gives its own.
 */
public class TLog {

    public static final String TAG = "TeLog";
    /**
     * DEBUG is public and mutable, and it is checked on every call, so changing it takes effect at
     * once.
     */
    public static boolean DEBUG = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * Info has only the one-argument form, which always uses TAG.
     */
    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
