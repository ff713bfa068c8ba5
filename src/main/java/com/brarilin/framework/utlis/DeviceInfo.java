/*
 * Reads device and package facts: ANDROID_ID and its MD5 through Utils, the version name and code
 * from PackageInfo, screen sizes from display metrics, and manifest meta-data. Lookups that can
 * throw NameNotFoundException return null or 0 instead.
 */
package com.brarilin.framework.utlis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 设备唯一标识(ANDROID_ID)
     */
    public static String getUniqueNumber(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备唯一标识的MD5(32位小写)
     */
    public static String getUniqueNumMd5(Context context) {
        return Utils.getMD5String(getUniqueNumber(context));
    }

    /**
     * App当前版本名；取不到时为null
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * App当前版本号；取不到时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 doubles as the failure value for the version code.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask only for the basic package info, which is enough for the version name
            // and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 默认屏幕的DisplayMetrics，每次新建
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Measured from the default display through WindowManager, unlike getAppScreenSize, which
        // reads the context's resources.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * 屏幕宽度(px)
     */
    public static float getScreenWidth() {
        // Uses system resources rather than an app context, so it needs no Context; the int width
        // is widened to float.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用可用的屏幕宽高(px)：{宽, 高}
     */
    public static int[] getAppScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 清单中application的meta-data值；没有时为null
     */
    public static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both give null.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns values that are not strings into text; for example, an integer
            // 123 becomes "123".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
