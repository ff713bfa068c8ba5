// Stand-in for the Samsung MultiWindow SDK (com.samsung.android.sdk.multiwindow), which Maven Central does not serve.
package com.samsung.android.sdk.multiwindow;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Samsung's multi-window mode: usable only on a Samsung device that has the feature.
 */
public class SMultiWindow {

    private static final String FEATURE = "com.sec.feature.multiwindow";

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported");
        }
        if (!context.getPackageManager().hasSystemFeature(FEATURE)) {
            throw new SsdkUnsupportedException("this device has no multi-window feature");
        }
    }
}
