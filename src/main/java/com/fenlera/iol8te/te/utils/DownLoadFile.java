/*
 * Downloads a logo image in the background unless the copy recorded in preferences for the same
 * index still exists on disk. When the AsyncTask finishes, the resulting path lands in the static
 * logoImagePath.
 */
package com.fenlera.iol8te.te.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;

import java.io.File;

public final class DownLoadFile {
    public static String logoImagePath = "";

    public void downFile(final Activity activity, final String contentUrl, final String index) {
        //判断存储路径是否存在
        if (JStringUtils.isEmpty(PApplication.application.sdCardImageCachePath) || index == null) {
            return;
        }
        // The download is skipped only if the index is non-empty, matches the stored "logoIndex"
        // ignoring case, and the stored "logoPath" names a file that exists. An empty index
        // therefore always downloads.
        if (!TextUtils.isEmpty(index) && ((String) JSPUtils.get(activity, "logoIndex", "")).equalsIgnoreCase(index) &&
                !JStringUtils.isEmpty((String) JSPUtils.get(activity, "logoPath", ""))) {
            File fileImageDir = new File((String) JSPUtils.get(activity, "logoPath", ""));
            if (fileImageDir.exists()) {
                return;
            }
        }
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // This runs on a background thread, so code reading logoImagePath sees the old
                // value until the download returns.
                logoImagePath = HttpCore.downloadImageFile(activity, contentUrl, index);
                return logoImagePath;
            }
        }.execute("");
    }


}
