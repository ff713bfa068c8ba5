/*
 * Reads the status bar height from the system dimension resource, in pixels or in rounded dp.
 */
package com.brarilin.framework.statusbar;

import android.content.Context;
import android.content.res.Resources;

/**
 * 状态栏高度
 */
public class StatusBarUtil {

    //状态栏高度(单位px)，系统没有这个尺寸时为0
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    //状态栏高度(单位dp)，四舍五入
    public static int getStatusBarHeightDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 63 px at density 2.75 is 22.9 dp; adding 0.5 and truncating gives 23. A missing
        // resource gives 0.
        return (int) (getStatusBarHeight(context) / density + 0.5f);
    }
}
