/*
 * Lazily builds one Retrofit-backed TeServiceApi and assembles the common parameter map for
 * requests. getInstance and getTeServceRetrofit are both synchronized, so concurrent first calls
 * still create a single instance and a single HTTP client. getDefaultParam is static and
 * independent of the service: it reads device data, the app language and the logged-in user from
 * TeApplication on each call, so a login or logout shows in the next map it builds.
 */
package com.brarilin.te.common.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.TeUtil;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app server's Retrofit service and the parameters every request carries.
 */
public class RetrofitUtlis {

    /**
     * Applied separately to connect, read and write, so one slow request can take longer than 20
     * seconds in total.
     */
    private static final int TIMEOUT_SECONDS = 20;

    private static RetrofitUtlis sRetrofitUtlis;

    private TeServiceApi mTeServiceApi;

    private RetrofitUtlis() {
    }

    public static synchronized RetrofitUtlis getInstance() {
        if (sRetrofitUtlis == null) {
            sRetrofitUtlis = new RetrofitUtlis();
        }
        return sRetrofitUtlis;
    }

    /**
     * Built on first use against UrlConstant.HOST, so the application must have set HOST before.
     * Callbacks of Call.enqueue come on the main thread.
     */
    public synchronized TeServiceApi getTeServceRetrofit() {
        // The null check runs under the instance lock, so the client is built once; a later change
        // to UrlConstant.HOST is not picked up by the cached service.
        if (mTeServiceApi == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
            mTeServiceApi = new Retrofit.Builder()
                    .baseUrl(UrlConstant.HOST)
                    .client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Only Call.enqueue callbacks pass through this executor; Observables
                            // from RxJava2CallAdapterFactory.create() run on the thread that
                            // subscribes and are not posted here.
                            mainHandler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(TeServiceApi.class);
        }
        return mTeServiceApi;
    }

    /**
     * 每个请求都带的参数：版本、设备、渠道、语言，登录后还有 userId 和 token。
     * 每次新建，调用方可以随意添加或覆盖
     */
    public static HashMap<String, String> getDefaultParam(Context context) {
        TeApplication teApplication = TeUtil.getTeApplication(context);
        HashMap<String, String> param = new HashMap<>();
        param.put("appVersion", text(DeviceInfo.getVersionName(context)));
        // The version code is an int, so it is turned into text by concatenation.
        param.put("appVersionB", "" + DeviceInfo.getVersionCode(context));
        param.put("udid", text(DeviceInfo.getUniqueNumber(context)));
        param.put("deviceModel", text(Build.MODEL));
        param.put("sysVersion", text(Build.VERSION.RELEASE));
        param.put("system", "2");
        param.put("channelName", text(teApplication.getChannelName()));
        // zh 开头的都按简体中文
        String language = teApplication.getAppLanguage();
        // Matched with contains in this order, so the first hit wins: zh-TW becomes zh_CN, en-GB
        // becomes en_US, and a value like fr is sent unchanged.
        if (language.contains("zh")) {
            param.put("locale", "zh_CN");
        } else if (language.contains("en")) {
            param.put("locale", "en_US");
        } else if (language.contains("ko")) {
            param.put("locale", "ko_KR");
        } else if (language.contains("ja")) {
            param.put("locale", "ja_JP");
        } else {
            param.put("locale", language);
        }
        // 未登录时 userId 和 token 为空串
        UserBean userBean = teApplication.getUserBean();
        param.put("userId", userBean == null ? "" : text(userBean.getUserId()));
        param.put("token", userBean == null ? "" : text(userBean.getToken()));
        return param;
    }

    /** Retrofit refuses null values in a map. */
    private static String text(String value) {
        // Turns a missing device or user value into an empty string, so every value in the map is
        // non-null.
        return value == null ? "" : value;
    }
}
