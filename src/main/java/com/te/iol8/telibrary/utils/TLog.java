package com.te.iol8.telibrary.utils;

import android.util.Log;

/**
 * The SDK's log: the app's TLog, plus messages under a tag of the caller's.
 */
public class TLog extends com.brarilin.te.util.TLog {

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
}
