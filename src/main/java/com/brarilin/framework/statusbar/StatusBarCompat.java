/*
 * Switches status bar text between dark and light, makes the status bar transparent, and turns
 * immersive fullscreen on or off for activities, windows, dialogs and popup windows. A static
 * initializer picks one vendor path once (MIUI 6+, Flyme 4+, or stock API 23+) and stores it in a
 * shared static field. The public mode setters route through that field to MIUI window flags set
 * by reflection, a Meizu helper, or a system UI visibility bit. Light mode falls back to an opaque
 * black bar when no path exists. The fake status bar height in dp stays 0 until
 * initFakeStatusBarHeight has run.
 */
package com.brarilin.framework.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brarilin.framework.base.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarCompat {


    public static final int STATUSBAR_TYPE_INVALID = 0;     //无效的
    public static final int STATUSBAR_TYPE_MIUI = 1;        //MIUI
    public static final int STATUSBAR_TYPE_FLYME = 2;       //魅族flyme
    public static final int STATUSBAR_TYPE_ANDROIDM = 3;    //类原生Android


    /**
     * Written only by the static initializer; stays STATUSBAR_TYPE_INVALID (the int default 0)
     * when no branch matches, which disables every light/dark switch.
     */
    private static int type;

    private static boolean isLightMode;


    //附加状态栏高度值(单位dp)
    private static int sFakeStatusBarHeightInDp;
    public static final String STORAGE_KEY_STATUSBAR_STUB_HEIGHT = "status_bar_padding";

    /**
     * Does nothing when findViewByid is false; otherwise, on API 19+, sets the view's height to
     * the status bar height in pixels. The view must already have layout params, since they are
     * read and changed in place.
     */
    public static void setFakeStatusBarView(View view, boolean findViewByid) {
        if (!findViewByid) {
            return;
        }
        if (canSetTranslucentStatusBar()) {
            int statusbarHeight = StatusBarUtil.getStatusBarHeight(BaseApplication.sBaseApplication);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = statusbarHeight;
            view.setLayoutParams(layoutParams);
        }
    }


    //是否可设置透明状态栏
    //最终由系统版本决定，业务方不应该也不能修改此方法
    public static boolean canSetTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= 19;
    }


    public static void setTransparentStatusBar(Activity activity) {
        TransparentStatusBar.setTransparent(activity);
    }

    static {

        //MIUI6.0以上
        if (SystemOSUtils.isMIUI6Later()) {
            // MIUI is checked first, so a MIUI device on API 23+ takes the MIUI path, which also
            // sets the stock visibility bit itself.
            type = STATUSBAR_TYPE_MIUI;
        }
        //Flyme4.0以上
        else if (SystemOSUtils.isFlymeOS4Later()) {
            type = STATUSBAR_TYPE_FLYME;
        }
        //系统版本Android 6.0以上(API >= 23)，使用系统的语法设置状态栏文字变黑
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            type = STATUSBAR_TYPE_ANDROIDM;
        }
    }


    //是否可实现浅色模式
    public static boolean canImplLightModeStatusBar() {
        return type != STATUSBAR_TYPE_INVALID;
    }

    //Activity下实现 浅色模式状态栏 否则黑色模式状态栏
    public static void setStatusBarMode(Activity activity, boolean isStatusBarLightMode) {
        setStatusBarMode(activity.getWindow(), isStatusBarLightMode);
    }

    //Window下实现 浅色模式状态栏 否则黑色模式状态栏
    public static void setStatusBarMode(Window window, boolean isStatusBarLightMode) {
        if (isStatusBarLightMode) {
            setStatusBarLightMode(window);//设置状态栏文字为黑色
        } else {
            setStatusBarDarkMode(window);//设置状态栏文字为白色
        }
    }

    //Activity下实现 白色模式状态栏
    public static void setStatusBarLightMode(Activity activity) {
        if (activity == null) {
            return;
        }
        setStatusBarLightMode(activity.getWindow());
    }

    //Window下实现 白色模式状态栏
    public static void setStatusBarLightMode(Window window) {
        if (window == null) {
            return;
        }
        // Below API 19 neither branch runs, so the call has no effect.
        if (canSetTranslucentStatusBar()) {
            if (canImplLightModeStatusBar()) {
                setStatusBarLightMode(window, true);
            } else //设置状态栏颜色为黑色
            {
                // Without a vendor path, "light" mode cannot darken the text, so the bar is made
                // an opaque black instead.
                setStatusBarBlack(window);
            }
        }
    }

    //黑色模式状态栏
    public static void setStatusBarDarkMode(Activity activity) {
        if (activity == null) {
            return;
        }
        setStatusBarDarkMode(activity.getWindow());
    }

    //黑色模式状态栏
    public static void setStatusBarDarkMode(Window window) {
        if (window == null) {
            return;
        }
        // Unlike light mode there is no fallback here: with no vendor path or below API 19,
        // nothing changes.
        if (canSetTranslucentStatusBar() && canImplLightModeStatusBar()) {
            setStatusBarLightMode(window, false);
        }
    }

    //Window下实现 黑色模式状态栏
    public static void setStatusBarBlack(Window window) {
        TransparentStatusBar.setColorNoTranslucent(window, Color.BLACK);
    }

    //Activity下实现 黑色模式状态栏
    public static void setStatusBarBlack(Activity activity) {
        setStatusBarBlack(activity.getWindow());
    }

    //设置状态栏模式 黑色和白色
    private static void setStatusBarLightMode(Window window, boolean isLightModeChoose) {
        // An INVALID type matches no branch, making this a no-op.
        if (type == STATUSBAR_TYPE_MIUI) {
            setMIUIStatusBarLightMode(window, isLightModeChoose);
        } else if (type == STATUSBAR_TYPE_FLYME) {
            setFlymeStatusBarLightMode(window, isLightModeChoose);
        } else if (type == STATUSBAR_TYPE_ANDROIDM) {
            setMarshmallowStatusBarLightMode(window, isLightModeChoose);
        }
    }

    //MIUI动态修改状态栏
    private static boolean setMIUIStatusBarLightMode(Window window, boolean darkmode) {
        if (window != null) {
            Class windowClazz = window.getClass();
            try {
                // The class exists only on MIUI; any reflection failure is caught and printed, and
                // the stock-flag step below still runs.
                Class layoutParamsClazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                //状态栏文字变黑。darkmode=true
                int flag = field.getInt(layoutParamsClazz);
                Method m = windowClazz.getMethod("setExtraFlags", int.class, int.class);
                // Passing flag as the mask with value flag or 0 sets or clears only that one extra
                // flag, leaving the others untouched.
                m.invoke(window, darkmode ? flag : 0, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //下面代码为了开发者方便将MIUI的黑色文字等 同于Android的情况
            //开发者只用写一份代码  出来的效果在原生和MIUI下是一样的
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (darkmode) {
                    // Read-modify-write of the decor view's visibility bits, so other flags such
                    // as fullscreen survive; this is the same bit the stock path toggles.
                    int visibility = window.getDecorView().getSystemUiVisibility() | 0x00002000;
                    window.getDecorView().setSystemUiVisibility(visibility);
                } else {
                    int visibility = window.getDecorView().getSystemUiVisibility() & (~0x00002000);
                    window.getDecorView().setSystemUiVisibility(visibility);
                }
            }
        }
        return false;
    }


    //Flyme动态修改 状态栏文字
    private static void setFlymeStatusBarLightMode(Window window, boolean darkmode) {
        MeizuStatusBarColorUtils.setStatusBarDarkIcon(window, darkmode);
    }

    //Android动态修改状态栏  原生
    private static boolean setMarshmallowStatusBarLightMode(Window window, boolean darkmode) {
        // Checked again because this method is callable without the type check; returns true only
        // when the bit was applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (darkmode) {
                int visibility = window.getDecorView().getSystemUiVisibility() | 0x00002000;
                window.getDecorView().setSystemUiVisibility(visibility);
            } else {
                int visibility = window.getDecorView().getSystemUiVisibility() & (~0x00002000);
                window.getDecorView().setSystemUiVisibility(visibility);
            }
            return true;
        }
        return false;
    }


    /***************  2.初始化附加的状态栏高度dp  *****************/
    public static void initFakeStatusBarHeight() {
        // Reset first so devices below API 19 report 0 rather than a stale value.
        sFakeStatusBarHeightInDp = 0;
        //只有可设置透明状态栏 才需要stub
        if (canSetTranslucentStatusBar()) {
            sFakeStatusBarHeightInDp = StatusBarUtil.getStatusBarHeightDp(BaseApplication.sBaseApplication);

        }

    }

    public static int getFakeStatusBarHeight() {
        return sFakeStatusBarHeightInDp;
    }



    public static void setImmersiveMode(Activity activity) {
        // Throws if activity is null; unlike the mode setters there is no null guard.
        setImmersiveMode(activity.getWindow());
    }

    /**
     * 设置沉浸模式（自动隐藏导航栏和状态栏）
     */
    public static void setImmersiveMode(Window window) {
        //设置沉浸模式
        setImmersiveMode(window.getDecorView());
        //4.4 下隐藏附加的状态栏视图
        if (android.os.Build.VERSION.SDK_INT == 19) {
            // Only API 19 exactly hides the fake status bar view, since that version has no system
            // way to tint a translucent bar.
            TransparentStatusBar.showFakeStatusBarView(window, false);
        }
    }


    public static void setImmersiveMode(View decorView) {
        if (Build.VERSION.SDK_INT >= 19) {
            // OR-ed onto the current flags so unrelated bits are kept; IMMERSIVE_STICKY lets a
            // swipe show the bars briefly without clearing the hidden state.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Nothing is applied below API 19.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
        }
    }


    //关闭沉浸模式
    public static void removeImmersiveMode(Window window, boolean transparent, boolean isStategarlight) {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Clears only the hide and immersive flags; LAYOUT_STABLE and LAYOUT_FULLSCREEN are
            // still set at this point and are dropped just below when transparent is false.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Non-transparent: also drop the layout flags so content is laid out below the status
            // bar again.
            if (!transparent) {
                decorView.setSystemUiVisibility(flags
                        & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                        & (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
            } else {
                decorView.setSystemUiVisibility(flags);
                // Transparent: keep content drawn behind the bar, then reapply transparency and
                // the text mode, because leaving immersive mode does not restore them.
                TransparentStatusBar.setTransparent(window);
                StatusBarCompat.setStatusBarMode(window, isStategarlight);
            }
        }
    }



    /**
     * 以沉浸模式显示dialog
     * 显示前先设为不可获取焦点，设置沉浸模式后再恢复
     *
     * @param dialog
     */
    public static final void showImmersiveModeDialog(boolean isImmerssive, Dialog dialog) {
        if (isImmerssive) {
            // Not focusable while showing, per the javadoc above; focus is restored only after the
            // immersive flags are on the dialog window.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            //在getWindow()这个属性被赋值之后调用
            StatusBarCompat.setImmersiveMode(dialog.getWindow());
            // Restoring focus last lets the dialog receive input again.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.show();
        }
    }

    /**
     * 以沉浸模式显示popupWindow
     * 显示前先设为不可获取焦点，设置沉浸模式后再恢复
     *
     * @param popupWindow
     */
    public static final void showImmersiveModePopupWindow(boolean isImmerssive, PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        if (isImmerssive) {
            popupWindow.setFocusable(false);
            popupWindow.showAtLocation(parent, gravity, x, y);
            // Flags go on the content view, not a window decor view, because PopupWindow exposes
            // no Window.
            StatusBarCompat.setImmersiveMode(popupWindow.getContentView());
            popupWindow.setFocusable(true);
            // update() is needed for the changed focusable setting to reach the popup that is
            // already showing.
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }
}
