package com.brarilin.te.util;

import android.util.Log;

/**
 * The app's log: general messages, errors, and the analytics (statistics and server choice)
 * messages, each under its own tag.
 */
public class TLog {

    public static final String LOG_TAG = "TeLog";
    public static final String ERROR_TAG = "TeError";
    public static final String ANALYTICS_TAG = "TeAnalytics";

    public static boolean DEBUG = true;

    public static void log(String msg) {
        if (DEBUG) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            Log.e(ERROR_TAG, msg);
        }
    }

    public static void analytics(String msg) {
        if (DEBUG) {
            Log.d(ANALYTICS_TAG, msg);
        }
    }
}
