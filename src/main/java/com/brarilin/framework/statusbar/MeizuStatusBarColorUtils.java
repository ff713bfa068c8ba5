/*
 * Switches Flyme's dark status-bar icon mode by reflecting on two fields Flyme adds to
 * WindowManager.LayoutParams: a static flag bit and an instance flags word. The bit is set or
 * cleared in the window's params, which are then written back. On systems without these fields,
 * reflection throws and the call changes nothing.
 */
package com.brarilin.framework.statusbar;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族Flyme状态栏图标和文字的深色模式，通过WindowManager.LayoutParams里Flyme加的字段设置
 */
public class MeizuStatusBarColorUtils {

    //dark为true时状态栏文字和图标变黑，false时恢复白色
    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Read with a null receiver because the flag field is static.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            //不是Flyme系统时没有这些字段
            e.printStackTrace();
        }
    }
}
