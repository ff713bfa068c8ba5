/*
 * Holds the package URL given at construction; showDownloadDialog hands it to a DownFileDialog on
 * the given activity.
 */
package com.fenlera.iol8te.te.utils;

import android.app.Activity;
import android.content.Context;

import com.brarilin.te.util.DownFileDialog;
import com.fenlera.iol8te.te.PApplication;

/**
 * 强制更新：下载框下载新版安装包，下载完成后点确定安装
 */
public class UpdateUtils {

    private String mUrl;

    public UpdateUtils(Context context, String url) {
        mUrl = url;
    }

    public void showDownloadDialog(Activity activity) {
        DownFileDialog dialog = new DownFileDialog(activity);
        // Every download goes to the same file name, TE.apk, under the application's
        // sdCardImageCachePath.
        dialog.setUrlAndPath(mUrl, PApplication.application.sdCardImageCachePath + "TE.apk");
        dialog.show();
    }
}
