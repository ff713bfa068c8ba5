package com.brarilin.iolht.utils;

import android.net.Uri;

import com.brarilin.iolht.IolInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

/**
 * Uploads files to Qiniu, to the upload host the login reply names (qiNiuUploadImageUrl). The
 * Qiniu SDK calls the completion handler on the main thread.
 */
public class QiNiuUtil {
    private static final QiNiuUtil instance = new QiNiuUtil();

    private UploadManager uploadManager;
    private String uploadUrl;

    static {
        // Upload statistics would go to Qiniu's own log server, not to the configured host.
        com.qiniu.android.collect.Config.isRecord = false;
    }

    public static QiNiuUtil getInstance() {
        return instance;
    }

    private QiNiuUtil() {
    }

    public void upload(String filePath, String key, String token, UpCompletionHandler handler,
                       UploadOptions options) {
        getUploadManager().put(filePath, key, token, handler, options);
    }

    /**
     * Built again when the login reply names another upload host.
     */
    private synchronized UploadManager getUploadManager() {
        String url = IolInfo.getInstance().getmTwilioTokenBean().getQiNiuUploadImageUrl();
        if (uploadManager == null || !url.equals(uploadUrl)) {
            Uri uri = Uri.parse(url);
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[] {uri.getEncodedAuthority()}))
                    .useHttps("https".equals(uri.getScheme()))
                    .build();
            uploadManager = new UploadManager(config);
            uploadUrl = url;
        }
        return uploadManager;
    }
}
