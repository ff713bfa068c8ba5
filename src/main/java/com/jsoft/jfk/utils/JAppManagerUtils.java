package com.jsoft.jfk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's version and manifest meta-data.
 */
public class JAppManagerUtils {

    /**
     * The versionCode of the installed app; 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The application's meta-data value of name, as text; null when there is none.
     */
    public static String getMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.get(name) == null ? null : String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
