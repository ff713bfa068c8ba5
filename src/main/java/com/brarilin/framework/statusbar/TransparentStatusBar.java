/*
 * setTransparent and setColorNoTranslucent choose their path by API level. On 5.0 and later they
 * set the window's status bar colour directly. On 4.4 they turn on the translucent flag and rely
 * on a tagged view in the DecorView to paint a colour. Only setColorNoTranslucent creates that
 * tagged view; setTransparent and showFakeStatusBarView just hide or show an existing one. Below
 * 4.4, every method except showFakeStatusBarView does nothing.
 */
package com.brarilin.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏和纯色状态栏。
 * Android 5.0以上直接设置状态栏颜色；4.4只能设半透明状态栏，颜色由加在DecorView上的附加状态栏视图显示。
 */
public class TransparentStatusBar {

    //4.4下附加状态栏视图的tag
    private static final String FAKE_STATUS_BAR_VIEW_TAG = "fake_status_bar_view";

    public static void setTransparent(Activity activity) {
        setTransparent(activity.getWindow());
    }

    //内容布局延伸到状态栏下面，状态栏透明
    public static void setTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // OR keeps flags that are already set, such as the text-mode bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Hides any tagged view left by setColorNoTranslucent, so content shows through under
            // the translucent bar.
            showFakeStatusBarView(window, false);
        }
    }

    //纯色(不透明)状态栏
    public static void setColorNoTranslucent(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Looked up by tag, so repeated calls recolour one view instead of stacking new ones
            // on the DecorView.
            View fakeView = decorView.findViewWithTag(FAKE_STATUS_BAR_VIEW_TAG);
            if (fakeView == null) {
                fakeView = new View(window.getContext());
                fakeView.setTag(FAKE_STATUS_BAR_VIEW_TAG);
                // The height comes from StatusBarUtil; when the system has no such dimension it is
                // 0 and the view takes no space.
                decorView.addView(fakeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        StatusBarUtil.getStatusBarHeight(window.getContext())));
            }
            fakeView.setBackgroundColor(color);
            fakeView.setVisibility(View.VISIBLE);
        }
    }

    //显示或隐藏4.4下的附加状态栏视图，没有时不做任何事
    public static void showFakeStatusBarView(Window window, boolean show) {
        View fakeView = window.getDecorView().findViewWithTag(FAKE_STATUS_BAR_VIEW_TAG);
        if (fakeView != null) {
            fakeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
