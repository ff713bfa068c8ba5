/*
 * Builds the common request fields and the signed parameter set that API calls send. getSignParam
 * gathers app, device, user and locale fields from IolManager and Build. getRequestParams then
 * stamps a fresh timestamp, signs the whole map including appSecret, and drops appSecret from the
 * outgoing parameters, so the secret shapes the signature but is not sent. createLinkString joins
 * a map into a sorted key=value string.
 */
package com.te.iol8.telibrary.telibrary;

import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dorraria.base.utils.SignUtils;
import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpCore {

    /**
     * Changes the map it is given: timeStamp and sign are written into it, and appSecret stays in
     * it. Only the returned RequestParams loses appSecret. Any timeStamp already set by
     * getSignParam is overwritten here before signing.
     */
    public static RequestParams getRequestParams(Map<String, String> Params) {

        //时间戳
        Params.put("timeStamp", SignUtils.getUTCTimeStamp() + "");
        //签名
        Params.put("sign", SignUtils.signByMD5(Params));
        //移除appSecret参数
        RequestParams params = new RequestParams(Params);
        params.remove("appSecret");
        return params;

    }

    public static Map<String, String> getSignParam() {
        long currentTime = System.currentTimeMillis();
        Map<String, String> signpar = new HashMap<>();
        if (!TextUtils.isEmpty(IolManager.mAppKey)) {
            signpar.put("appKey", IolManager.mAppKey);
        }
        if (!TextUtils.isEmpty(IolManager.mAppSecret)) {
            signpar.put("appSecret", IolManager.mAppSecret);
        }
        if (!TextUtils.isEmpty(IolManager.currentTimestamp)) {
            // Shifts the local clock by the offset between a stored local reading and a stored UTC
            // reading. For example, now 1500, currentTimestamp 1000 and utcTimestamp 5000 give
            // 5500. Both stored values must parse as longs.
            signpar.put("timeStamp", currentTime - Long.parseLong(IolManager.currentTimestamp) + Long.parseLong(IolManager.utcTimestamp) + "");
        }
        if (!TextUtils.isEmpty(IolManager.SDKVersion)) {
            signpar.put("SDKVersion", IolManager.SDKVersion);
        }
        if (!TextUtils.isEmpty(IolManager.appVersion)) {
            signpar.put("appVersion", IolManager.appVersion);
        }
        if (!TextUtils.isEmpty(IolManager.appVersionB)) {
            signpar.put("appVersionB", IolManager.appVersionB);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            signpar.put("deviceModel", Build.MODEL);
        }
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            signpar.put("sysVersion", Build.VERSION.RELEASE);
        }
        if (!TextUtils.isEmpty(IolManager.udid)) {
            signpar.put("udid", IolManager.udid);
        }
        if (!TextUtils.isEmpty(IolManager.mUserId)) {
            signpar.put("userId", IolManager.mUserId);
        }
        signpar.put("system", "2");
        String language = IolManager.systemLanguage;
        TLog.error(language);
        // The checks run in order on substrings, so a tag containing zh wins over en. A non-empty
        // tag that matches none of them is sent unchanged.
        if (language.contains("zh")) {
            signpar.put("locale", "zh_CN");
        } else if (language.contains("en")) {
            signpar.put("locale", "en_US");
        } else if (language.contains("ko")) {
            signpar.put("locale", "ko_KR");
        } else if (language.contains("ja")) {
            signpar.put("locale", "ja_JP");
        } else if (!TextUtils.isEmpty(language)) {
            signpar.put("locale", language);
        }
        return signpar;
    }

    /**
     * 拼接传入map所有的键值对
     *
     * @param param
     * @return String
     */
    public static String createLinkString(Map<String, String> param) {

        // Keys are sorted so the same map always yields the same string. For example, {b=2, a=1}
        // gives a=1&b=2. An empty map gives an empty string, and a null value prints as null.
        String str = "";

        //转成list后排序
        List< String > keys = new ArrayList<>(param.keySet());
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = param.get(key);
            if (i == keys.size() - 1) {
                str += key + "=" + value;
            } else {
                str += key + "=" + value + "&";
            }
        }
        return str;
    }


}
