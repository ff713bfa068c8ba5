/*
 * Uploads local files to Qiniu storage through one lazily built upload manager. The manager's
 * upload host and scheme come from the te.backend system property, read once when the first upload
 * is made.
 */
package com.brarilin.te.util;

import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

/**
 * 上传文件到七牛（头像等）。上传地址是设置 te.backend 所指的服务器；
 * 完成回调由七牛SDK在主线程调用
 */
public class QiNiuUtil {

    private static QiNiuUtil mQiNiuUtil;

    /**
     * Created on the first upload and then reused, so a te.backend change after that has no effect
     * on this instance.
     */
    private UploadManager mUploadManager;

    static {
        // 不向七牛自己的日志服务器上报
        com.qiniu.android.collect.Config.isRecord = false;
    }

    private QiNiuUtil() {
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized QiNiuUtil getmQiNiuUtil() {
        if (mQiNiuUtil == null) {
            mQiNiuUtil = new QiNiuUtil();
        }
        return mQiNiuUtil;
    }

    /**
     * 上传后文件在 token 的空间里，名字是 key
     */
    public void updata(File file, String key, String token, UpCompletionHandler completionHandler,
                       UploadOptions options) {
        // Returns right after handing the upload to the manager. The outcome arrives later through
        // completionHandler.
        getUploadManager().put(file, key, token, completionHandler, options);
    }

    /**
     * Synchronized so that two uploads started together on different threads still build only one
     * manager.
     */
    private synchronized UploadManager getUploadManager() {
        if (mUploadManager == null) {
            // Only the authority (host and optional port) and the scheme of the backend address
            // are used. For example, an https address with host H and port 8443 gives the zone
            // host H:8443 and turns on HTTPS.
            Uri uri = Uri.parse(System.getProperty("te.backend"));
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{uri.getEncodedAuthority()}))
                    .useHttps("https".equals(uri.getScheme()))
                    .build();
            mUploadManager = new UploadManager(config);
        }
        return mUploadManager;
    }
}
