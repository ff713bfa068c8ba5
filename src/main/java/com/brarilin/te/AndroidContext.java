/*
 * Holds one process-wide Context; instance() throws IllegalStateException until initialize has
 * run.
 */
package com.brarilin.te;

import android.content.Context;
import android.support.annotation.NonNull;

public class AndroidContext {

    private static AndroidContext sInstance;

    public static void initialize(@NonNull Context context) {
        // Only the first call stores its context; later calls keep the first one, even if they
        // pass a different context.
        if (sInstance == null) {
            sInstance = new AndroidContext(context);
        }
    }

    public static AndroidContext instance() {
        if (sInstance == null) {
            throw new IllegalStateException("Android context was not initialized.");
        }
        return sInstance;
    }

    private final Context mContext;

    private AndroidContext(Context context) {
        mContext = context;
    }

    public Context get() {
        return mContext;
    }

}
