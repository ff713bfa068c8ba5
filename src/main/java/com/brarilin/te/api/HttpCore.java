/*
 * Builds the shared HTTP setup: a static upload manager for the Qiniu storage SDK and the default
 * parameters sent with requests. getDefaultParam fills a new map on each call with app version,
 * device, channel, locale and user fields. It reads the language and the logged-in user from the
 * AppContext singleton.
 */
package com.brarilin.te.api;

import android.content.Context;
import android.os.Build;

import com.brarilin.te.AppContext;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.framework.utlis.DeviceInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP初始化，获取base参数在此类中维护
 */
public class HttpCore {

    /**
     * Stays null until UploadManagerInit runs, so that call must come before any upload uses this
     * field.
     */
    public static com.qiniu.android.storage.UploadManager mUploadManager;

    public static void UploadManagerInit() {

        Configuration config = new Configuration.Builder().build();
        mUploadManager = new UploadManager(config);
    }

    public static Map<String, String> getDefaultParam(Context context) {
        Map<String, String> paramMapLogin = new HashMap<>();
        paramMapLogin.put("appVersion", "" + DeviceInfo.getVersionName(context));
        paramMapLogin.put("appVersionB", "" + DeviceInfo.getVersionCode(context));
        paramMapLogin.put("udid", DeviceInfo.getUniqueNumber(context));
        paramMapLogin.put("deviceModel", Build.MODEL);
        paramMapLogin.put("sysVersion", Build.VERSION.RELEASE);
        paramMapLogin.put("system", "2");
        paramMapLogin.put("channelName", DeviceInfo.getMeta(context, "TD_CHANNEL_ID"));
        String language = AppContext.getInstance().systemLanguage;
        // The checks run in the order zh, en, ko, ja and match substrings, so a value like "zh-TW"
        // maps to zh_CN; any other language is sent unchanged.
        if (language.contains("zh")) {
            paramMapLogin.put("locale", "zh_CN");
        } else if (language.contains("en")) {
            paramMapLogin.put("locale", "en_US");
        } else if (language.contains("ko")) {
            paramMapLogin.put("locale", "ko_KR");
        } else if (language.contains("ja")) {
            paramMapLogin.put("locale", "ja_JP");
        } else {
            paramMapLogin.put("locale", language);
        }

        String userId = "";
        if (!AppLogic.isLogin(context)) {
            //未登录
        } else {
            // 用户已经登录
            userId = AppContext.getInstance().user.userId;
        }
        // The userId key is always present, holding an empty string when no user is logged in.
        paramMapLogin.put("userId", userId);
        return paramMapLogin;
    }
}
