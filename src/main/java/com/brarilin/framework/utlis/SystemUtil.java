/*
 * Collects small system helpers: dp-to-px conversion, showing and hiding the soft keyboard, and
 * reading the locale. It also checks permissions, looks for running services and requests audio
 * focus. Two of the permission checks and the APK install pass straight on to PermissionUtil and
 * SystemAppUtil. getCurrentLocal maps the device country to a language id and stores it in
 * AppContext and in preferences.
 */
package com.brarilin.framework.utlis;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brarilin.te.AppContext;
import com.brarilin.te.constant.SPContant;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 尺寸换算、软键盘、系统语言、权限、服务和音频焦点
 */
public class SystemUtil {

    /**
     * 将dp转换成px，四舍五入
     */
    public static int dip2qx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKey(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 打开软键盘，输入焦点给view
     */
    public static void openKey(Context context, View view) {
        // The view takes focus first, because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 系统语言，如 zh-CN、en-US
     */
    public static String getSystemLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 系统语言是否为中文
     */
    public static boolean judgeSystemLocaleOfChinese(Context context) {
        // Any Chinese variant counts, for example both "zh-CN" and "zh-TW".
        return getSystemLanguage(context).startsWith("zh");
    }

    /**
     * This uses ContextCompat, so the check also works below Android 6.0, where it reflects
     * install-time grants.
     */
    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有相机权限
     */
    public static boolean isHasCameraPermission(Context context) {
        return PermissionUtil.isHasCameraPermission(context);
    }

    /**
     * 是否有读写外部存储的权限
     */
    public static boolean isHasExternal_storage(Context context) {
        return PermissionUtil.isHasExternal_storage(context);
    }

    /**
     * 是否有录音权限
     */
    public static boolean isHasPermission(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 是否有读短信权限
     */
    public static boolean isSMSPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_SMS);
    }

    /**
     * 名为className的服务是否在运行
     */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are examined, and the class name must match exactly.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 安装下载好的apk
     */
    public static void installApk(Context context, String filePath) {
        SystemAppUtil.installAPK(context, new File(filePath));
    }

    /**
     * 取得音乐流的音频焦点(通话时其他应用暂停播放)
     */
    public static void requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // No focus listener is passed, so later focus loss is not reported back. The gain is
        // transient and does not end on its own; it lasts until abandoned or taken by another app.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 取当前位置（系统地区）对应的语种，作为首页顶栏的背景：存入 AppContext 和缓存，并记下今天已取过
     */
    public static void getCurrentLocal(Context context) {
        String country = Locale.getDefault().getCountry();
        // The table maps ISO country codes to language ids, and some countries share an id. For
        // example, "TW" gives "1" like "CN", and "BR" gives "12" like "PT".
        String[][] lanIds = {{"CN", "1"}, {"TW", "1"}, {"HK", "1"}, {"US", "2"}, {"GB", "2"}, {"JP", "3"}, {"FR", "4"},
                {"DE", "5"}, {"RU", "6"}, {"KR", "7"}, {"IT", "10"}, {"ES", "11"}, {"PT", "12"}, {"BR", "12"}, {"TH", "20"}};
        // A country not in the table keeps the id "0".
        String lanId = "0";
        // The loop does not break early, but each country code appears once, so at most one row
        // matches.
        for (String[] lanIdOfCountry : lanIds) {
            if (lanIdOfCountry[0].equals(country)) {
                lanId = lanIdOfCountry[1];
            }
        }
        AppContext.getInstance().mCurrentLocalId = lanId;
        PreferenceHelper.write(context, SPContant.FILENAME, SPContant.CURRENT_LOCAL, lanId);
        // The save time is stored in milliseconds alongside the id, so callers can tell when the
        // id was last computed.
        PreferenceHelper.write(context, SPContant.FILENAME, SPContant.SAVE_CURRENT_LOCAL_TIME, System.currentTimeMillis());
    }
}
