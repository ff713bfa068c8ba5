/*
 * Hands work to other apps through intents: the system package installer for an APK file and the
 * market app for this app's detail page. Both start the activity with FLAG_ACTIVITY_NEW_TASK, so
 * any Context, not only an Activity, can be passed.
 */
package com.brarilin.framework.utlis;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用系统应用：安装APK、应用市场
 */
public class SystemAppUtil {

    /**
     * 调起系统安装界面安装apk；7.0以上通过FileProvider("包名.fileprovider")给出文件
     */
    public static void installAPK(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 在应用市场打开本应用的详情页(去评价)
     */
    public static void openAppInMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //没有安装应用市场
            TLog.e("openAppInMarket: no market app");
        }
    }
}
