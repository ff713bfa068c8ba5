/*
 * Loads the app's startup data in two steps. First it applies the chosen app language and copies
 * the cached service config and language list into the application object. Then it sends three
 * asynchronous requests whose successful results replace those application values and refresh the
 * caches. The language must be applied first, because the cache key for the language list depends
 * on it. The splash ad list is only downloaded and cached here, keyed by language; its images are
 * saved under names derived from their URLs.
 */
package com.brarilin.te.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.TeApplication;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.ServiceConfigBean.ConfigDataBean;
import com.brarilin.te.common.bean.AdContentBean;
import com.brarilin.te.common.bean.LanguageBean;
import com.brarilin.te.common.bean.LanguageIdSupportLans;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.config.AppConfig;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动时的数据：app语言、服务配置、语种列表和开屏广告。
 * 先把缓存放到 application（还没有缓存时配置各项为空、列表为空），再向服务器取新的并缓存；
 * 开屏广告的图片下载到本地，下次启动时显示
 */
public class TeInitDataUtil {

    private static TeInitDataUtil sTeInitDataUtil;

    /**
     * One Gson instance both reads the cached JSON and writes fresh results back, so the cache
     * uses the same shape as the response beans.
     */
    private final Gson mGson = new Gson();

    private TeInitDataUtil() {
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized TeInitDataUtil getInstance() {
        if (sTeInitDataUtil == null) {
            sTeInitDataUtil = new TeInitDataUtil();
        }
        return sTeInitDataUtil;
    }

    /**
     * Call once at startup. A cached value is applied only when it is present, so on a first
     * launch the application keeps whatever defaults it already holds.
     */
    public void init(TeApplication teApplication) {
        // 用户在设置里选过的语言优先，没选过用系统语言
        String appLanguage = PreferenceHelper.readString(teApplication, "sp_app_config", "app_language", "");
        if (!TextUtils.isEmpty(appLanguage)) {
            teApplication.setAppLanguage(appLanguage);
        }
        // switchLanguage reads the preference again itself and updates the resources' locale, so
        // it also applies when no language was saved.
        switchLanguage(teApplication);
        // The service config has a single cache key whatever the language, so switching language
        // keeps using the last config fetched.
        String config = PreferenceHelper.readString(teApplication, "service_config", "service_config_zh", "");
        if (!TextUtils.isEmpty(config)) {
            teApplication.setConfigDataBean(mGson.fromJson(config, ConfigDataBean.class));
        }
        // The key depends on the language just applied, so a Chinese and an English list are
        // cached side by side.
        String languages = PreferenceHelper.readString(teApplication, "service_config", languageListKey(teApplication), "");
        if (!TextUtils.isEmpty(languages)) {
            setLanguageList(teApplication, mGson.fromJson(languages, LanguageListBean.class));
        }

        // The three requests run in parallel and finish in any order. Each one touches only its
        // own application value and cache entry.
        requestServiceConfig(teApplication);
        requestLanguageList(teApplication);
        requestADContent(teApplication);
    }

    /**
     * 把设置里选的语言用到资源上（同老版 Utils.switchLanguage），跟随系统时用系统的语言
     */
    public static void switchLanguage(Context context) {
        String appLanguage = PreferenceHelper.readString(context, "sp_app_config", "app_language", "");
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // An empty preference follows the system locale. For example, a saved "en" gives new
        // Locale("en"), whose country part is empty.
        config.locale = TextUtils.isEmpty(appLanguage) ? Resources.getSystem().getConfiguration().locale
                : new Locale(appLanguage);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 开屏广告图片的本地路径
     */
    public static String getADImagePath(String imageUrl) {
        // The MD5 of the URL names the file, so the same image URL always maps to the same local
        // path. The download writer and the splash screen therefore agree on the file without
        // storing the path.
        return AppConfig.PHOTO_PATH + Utils.getMD5String(imageUrl) + ".jpg";
    }

    private void requestServiceConfig(final TeApplication teApplication) {
        RetrofitUtlis.getInstance().getTeServceRetrofit().getServiceConfig(RetrofitUtlis.getDefaultParam(teApplication))
                .enqueue(new Callback<ConfigResultBean>() {
                    @Override
                    public void onResponse(Call<ConfigResultBean> call, Response<ConfigResultBean> response) {
                        ConfigResultBean bean = response.body();
                        // The config and its cache change only on a body whose result is 1 and
                        // whose data is present. Any other response leaves the cached config in
                        // place.
                        if (bean != null && 1 == bean.getResult() && bean.data != null) {
                            teApplication.setConfigDataBean(bean.data);
                            PreferenceHelper.write(teApplication, "service_config", "service_config_zh", mGson.toJson(bean.data));
                        }
                    }

                    @Override
                    public void onFailure(Call<ConfigResultBean> call, Throwable t) {
                        // 取不到时继续用缓存
                    }
                });
    }

    private void requestLanguageList(final TeApplication teApplication) {
        // 名称随请求的语言，缓存也按语言分开
        final String key = languageListKey(teApplication);
        RetrofitUtlis.getInstance().getTeServceRetrofit().getLanguageList(RetrofitUtlis.getDefaultParam(teApplication))
                .enqueue(new Callback<LanguageResultBean>() {
                    @Override
                    public void onResponse(Call<LanguageResultBean> call, Response<LanguageResultBean> response) {
                        LanguageResultBean bean = response.body();
                        if (bean != null && 1 == bean.getResult() && bean.data != null) {
                            setLanguageList(teApplication, bean.data);
                            PreferenceHelper.write(teApplication, "service_config", key, mGson.toJson(bean.data));
                        }
                    }

                    @Override
                    public void onFailure(Call<LanguageResultBean> call, Throwable t) {
                        // 取不到时继续用缓存
                    }
                });
    }

    private void requestADContent(final TeApplication teApplication) {
        // The ad key checks getAppLanguage directly for "zh", which is a different test from
        // languageListKey.
        final String key = teApplication.getAppLanguage().contains("zh") ? "splash_ad_zh" : "splash_ad_en";
        RetrofitUtlis.getInstance().getTeServceRetrofit().getADContent(RetrofitUtlis.getDefaultParam(teApplication))
                .enqueue(new Callback<ADResultBean>() {
                    @Override
                    public void onResponse(Call<ADResultBean> call, Response<ADResultBean> response) {
                        ADResultBean bean = response.body();
                        if (bean != null && 1 == bean.getResult() && bean.data != null) {
                            // 先下载图片，没下载完的广告下次启动不显示
                            for (AdContentBean adContentBean : bean.data) {
                                // Each ad image is fetched to its hashed path, based on its own
                                // URL.
                                TeUtil.downFile(adContentBean.getImageUrl(), getADImagePath(adContentBean.getImageUrl()));
                            }
                            // The whole ad list replaces the cached one, including ads whose
                            // images are still downloading.
                            PreferenceHelper.write(teApplication, "service_config", key, mGson.toJson(bean.data));
                        }
                    }

                    @Override
                    public void onFailure(Call<ADResultBean> call, Throwable t) {
                        // 取不到时保留上次的广告
                    }
                });
    }

    private static String languageListKey(Context context) {
        return TeUtil.appLanguageIsChinese(context) ? "lan_liset_zh" : "lan_liset_en";
    }

    /**
     * Each part is replaced only when present, so a result missing one list keeps that list from
     * before rather than clearing it.
     */
    private static void setLanguageList(TeApplication teApplication, LanguageListBean languageListBean) {
        if (languageListBean.languageList != null) {
            teApplication.setLanguageBeanArrayList(languageListBean.languageList);
        }
        if (languageListBean.languageIdSupportLans != null) {
            teApplication.setLanguageIdSupportLansArrayList(languageListBean.languageIdSupportLans);
        }
    }

    /** 服务配置接口的结果 */
    public static class ConfigResultBean extends BaseHttpResultBean {
        /**
         * Filled from the response's data field. It stays null when the server omits it, which the
         * success check then rejects.
         */
        private ConfigDataBean data;
    }

    /** 语种列表接口的结果 */
    public static class LanguageResultBean extends BaseHttpResultBean {
        private LanguageListBean data;
    }

    /** 支持的语种和每个语种能互译的语种 */
    public static class LanguageListBean {
        /**
         * Both lists are optional in the JSON, and setLanguageList treats null as "keep the
         * current list".
         */
        private ArrayList<LanguageBean> languageList;
        private ArrayList<LanguageIdSupportLans> languageIdSupportLans;
    }

    /** 开屏广告接口的结果 */
    public static class ADResultBean extends BaseHttpResultBean {
        /**
         * A list, since the server may return several ads, each with its own image.
         */
        private ArrayList<AdContentBean> data;
    }
}
