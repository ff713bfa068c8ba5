/*
 * Runs the launch screen: it restores cached configuration, starts analytics and the background
 * service, then requests the language list, global configuration and service categories.
 * Navigation waits until both the language list and the configuration succeed, or until either one
 * fails, and hasGone lets that happen once. It then logs in again with stored credentials and
 * shows a cached ad image with a three-second countdown if one is on disk. Finally it opens
 * GuideActivity or MainActivity no sooner than two seconds after init ran. The back key is ignored
 * throughout.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.http.bean.AllConfigBean;
import com.brarilin.te.http.bean.UserInfoBean;
import com.brarilin.te.http.result.ADContentResult;
import com.brarilin.te.http.result.AllConfigResult;
import com.brarilin.te.http.result.LanguageResult;
import com.brarilin.te.http.result.ServiceCategoriesResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.logic.ServerLocationLogic;
import com.brarilin.te.receiver.NotificationReceiver;
import com.brarilin.te.service.IOL8Service;
import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;

import org.kymjs.kjframe.utils.PreferenceHelper;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the countdown seconds for the ad. Because it is static, the value outlives an
     * instance, so each exit path (countdown end, skip) resets it to 3.
     */
    private static int LIVETME = 3;


    /**
     * Set in init during onCreate; gotoUI measures the two-second minimum display time from it.
     */
    private long startTime;
    private String mSystemLanguage;
    private ImageView splashIvAd;
    private Handler mHandler = new Handler();
    private RelativeLayout splash_rl_ad;
    private LinearLayout splash_ll_skip;
    private TextView splash_tv_time;
    private String splashTime;
    /**
     * Holds the extras from a notification tap, which gotoUI forwards to MainActivity; it is null
     * on a normal launch.
     */
    private Bundle bundle = null;
    private boolean getLanguage = false;//是否得到了语言列表
    private boolean getALLconfig = false;//是否得到了全局配置
    private String clickURL;
    /**
     * Guards gotoActivity, which both request callbacks can call, so login and navigation start at
     * most once per instance.
     */
    private boolean hasGone = false;//是否已进入下一步

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设备自己的语言（不是 app 当前的），跟随系统时 Utils.switchLanguage 用它
        PreferenceHelper.write(this, SPContant.FILENAME, SPContant.SYSTEM_LOCALE_LANGUAGE,
                Resources.getSystem().getConfiguration().locale.getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), AppConfig.APPS_FLYER_APPKEY);
        initSensorData();
        init();
        initView();
        startService();
        Intent intent = getIntent();
        bundle = intent.getBundleExtra(NotificationReceiver.BUNDLE);
        //首先判断MainActivity是否创建过,若创建过,则销毁此Activity
        Activity aty = AppManager.getActivity(MainActivity.class);
        // finish() does not return from onCreate, so the remaining setup below still runs for this
        // instance.
        if (aty != null && !aty.isFinishing()) {
            finish();
        }
        //获取版本号
        int versionCode = DeviceInfo.getVersionCode(this);
        PreferenceHelper.write(this, SPContant.FILENAME, SPContant.VERSIONCODE, versionCode);
        AppContext.getInstance().systemLanguage = SystemUtil.getSystemLanguage(SplashActivity.this);
        //获取当前的系统语言
        mSystemLanguage = SystemUtil.getSystemLanguage(this);

        //上传数据存放在SD卡上
        Utils.initDataToSDCard(SplashActivity.this);

        //用户启动App数据上传 神策数据
        Utils.sendDataToSensors(getApplicationContext(), "user_open_app", null, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消延迟
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * 读取缓存的配置数据
     */
    private void init() {
        startTime = System.currentTimeMillis();
        splashTime = getResources().getString(R.string.splash_time);
        // Restores the configuration that getAllConfig saved on an earlier launch, so AppContext
        // has values before the network replies. With nothing cached, the field is left untouched.
        String info = PreferenceHelper.readString(this, SPContant.SERVICE_CONFIG, SPContant.SERVICE_CONFIG);
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            AllConfigBean allConfigBean = gson.fromJson(info, AllConfigBean.class);
            AppContext.getInstance().allConfigBean = allConfigBean;
        }
        // Service categories are cached as the raw response body, so they are parsed with the same
        // result type the network call uses.
        String servicecategoriesString = PreferenceHelper.readString(this, SPContant.SERVICE_CONFIG, SPContant.SERVICECATEGORIES_CONFIG);
        if (!TextUtils.isEmpty(servicecategoriesString)) {
            Gson gson = new Gson();
            ServiceCategoriesResult mServiceCategoriesResult = gson.fromJson(servicecategoriesString, ServiceCategoriesResult.class);
            if (mServiceCategoriesResult != null && mServiceCategoriesResult.data != null) {
                AppContext.getInstance().mServiceCategories = mServiceCategoriesResult.data.list;
            }
        }
    }

    /**
     * 初始化神策数据
     */
    private void initSensorData() {

        SensorsDataAPI.sharedInstance(this, // 传入 Context
                APIConfig.DATA_ACCEPT_URL, // 数据接收的 URL
                APIConfig.DATA_DISPENSE_URL,
                APIConfig.SA_DEBUG_MODE); // Debug 模式开关, true 为开启

    }

    @Override
    public void initView() {
        splashIvAd = (ImageView) findViewById(R.id.splash_iv_ad);
        splashIvAd.setOnClickListener(this);
        splash_ll_skip = (LinearLayout) findViewById(R.id.splash_ll_skip);
        splash_ll_skip.setOnClickListener(this);
        splash_tv_time = (TextView) findViewById(R.id.splash_tv_time);
        splash_rl_ad = (RelativeLayout) findViewById(R.id.splash_rl_ad);

    }

    private void startService() {
        //开启服务
        boolean serviceWork = SystemUtil.isServiceWork(this, "com.brarilin.te.service.IOL8Service");
        if (!serviceWork) {
            Intent service = new Intent(this, IOL8Service.class);
            startService(service);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //判断网络
        if (AppContext.getInstance().isConnect()) {
            // In the production environment the server location is resolved first; initData runs
            // whether that lookup succeeds or fails.
            if (APIConfig.ConfEnvType == APIConfig.EnvType.Product) {
                new ServerLocationLogic(this).getSocket(new ApiClientListener() {

                    @Override
                    public void successDo(String data, int statusCode) {
                        TLog.analytics("服务器 ＝ " + data);
                        initData();
                    }

                    @Override
                    public void errorDo() {
                        TLog.analytics("默认 ＝ " + APIConfig.API_URL);
                        initData();
                    }
                });
            } else {
                initData();
            }
        } else {
            ToastUtil.showMessage(R.string.no_network);
            gotoMainActivity();
        }

        // Runs on every start, in both the online and the offline branch.
        ApiClientHelper.addOrUpdateAppUserInfo(this);

    }

    @Override
    public void initData() {
        //得到语言列表
        getLanguageList();
        // The three requests start together; only the language list and the configuration gate
        // navigation.
        getAllConfig();
        getServiceCategories();

        //判断是否取当前位置
        if (Utils.judgeGetCurrentLocal(getApplicationContext())) {
            SystemUtil.getCurrentLocal(getApplicationContext());
        } else {
            AppContext.getInstance().mHistoryAndCurrentSample = true;
            AppContext.getInstance().mCurrentLocalId = PreferenceHelper.readString(getApplication(), SPContant.FILENAME, SPContant.CURRENT_LOCAL, "0");

        }
    }

    /**
     * 获取所有的语言列表
     */
    public void getLanguageList() {
        ApiClientHelper.getLanguageList(this, new ApiClientListener() {
            @Override
            public void successDo(String data, int statusCode) {
                Gson gson = new Gson();
                LanguageResult loginResult = gson.fromJson(data, LanguageResult.class);
                AppContext.getInstance().languageList = loginResult.data.list;
                // Navigation needs both results. If the configuration has not arrived yet, its
                // success callback calls gotoActivity once it sees this flag set.
                getLanguage = true;
                if (getALLconfig) {
                    gotoActivity();
                }

            }

            @Override
            public void errorDo() {

                // A failure does not wait for the other request. If both fail, gotoActivity is
                // called twice and hasGone makes the second call return at once.
                gotoActivity();
            }
        });

    }

    //获取所有的配置信息
    public void getAllConfig() {
        ApiClientHelper.getAllConfig(this, new ApiClientListener() {
            @Override
            public void successDo(String data, int statusCode) {
                getALLconfig = true;
                Gson gson = new Gson();
                AllConfigResult allConfigBean = gson.fromJson(data, AllConfigResult.class);
                AppContext.getInstance().allConfigBean = allConfigBean.data;

                String allConfigString = gson.toJson(allConfigBean.data);
                // Saved so that init can restore the configuration on the next launch.
                PreferenceHelper.write(SplashActivity.this, SPContant.SERVICE_CONFIG, SPContant.SERVICE_CONFIG, allConfigString);

                if (getLanguage) {
                    gotoActivity();
                }
            }

            @Override
            public void errorDo() {

                gotoActivity();
            }
        });
    }

    /**
     * 获取所有服务类型列表
     */
    public void getServiceCategories() {
        ApiClientHelper.getServiceCategories(this, new ApiClientListener() {
            @Override
            public void successDo(String data, int statusCode) {

                Gson gson = new Gson();
                ServiceCategoriesResult mServiceCategoriesResult = gson.fromJson(data, ServiceCategoriesResult.class);
                AppContext.getInstance().mServiceCategories = mServiceCategoriesResult.data.list;

                // The raw body is stored, and init parses it again on the next launch.
                PreferenceHelper.write(SplashActivity.this, SPContant.SERVICE_CONFIG, SPContant.SERVICECATEGORIES_CONFIG, data);
            }

            // On failure, the categories that init restored from the cache stay in place.
            @Override
            public void errorDo() {

            }
        });
    }


    public void gotoActivity() {
        if (hasGone) {
            return;
        }
        hasGone = true;
        //得到个人信息
        String string = PreferenceHelper.readString(this, SPContant.FILENAME, SPContant.USERLOGIN);
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            UserInfoBean userInfoBean = gson.fromJson(string, UserInfoBean.class);
            AppLogic.login(this, false, userInfoBean.loginName, userInfoBean.password, userInfoBean.loginType, userInfoBean.thirdPartId, userInfoBean.nickName, userInfoBean.image, new ApiClientListener() {
                @Override
                public void successDo(String data, int statusCode) {
                    gotoMainActivity();
                }

                @Override
                public void errorDo() {
                    gotoMainActivity();
                }
            });
        } else {
            gotoMainActivity();
        }

    }

    public void gotoMainActivity() {
        analysisADContent();
    }

    /**
     * 解析广告数据
     */
    private void analysisADContent() {
        String info = "";
        // The language checks use contains in the order zh, en, ja, ko, and each reads a separate
        // cache file. Any other language leaves info empty and skips the ad.
        if (mSystemLanguage.contains("zh")) {
            info = PreferenceHelper.readString(SplashActivity.this, SPContant.FIND_DATA_ZH, SPContant.AD_CONTENT);
        } else if (mSystemLanguage.contains("en")) {
            info = PreferenceHelper.readString(SplashActivity.this, SPContant.FIND_DATA_EN, SPContant.AD_CONTENT);
        } else if (mSystemLanguage.contains("ja")) {
            info = PreferenceHelper.readString(SplashActivity.this, SPContant.FIND_DATA_JA, SPContant.AD_CONTENT);
        } else if (mSystemLanguage.contains("ko")) {
            info = PreferenceHelper.readString(SplashActivity.this, SPContant.FIND_DATA_KO, SPContant.AD_CONTENT);
        }

        //请求新的数据
        getADContent();

        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            ADContentResult mADContentResult = gson.fromJson(info, ADContentResult.class);
            String contentUrl = mADContentResult.data.content;
            // An ad entry without image content skips straight to navigation.
            if (TextUtils.isEmpty(contentUrl)) {
                gotoUI();
            } else {
                setBackground(contentUrl);
                // Kept for onClick; tapping the ad does nothing while this is empty.
                clickURL = mADContentResult.data.contentData.clickURL;
            }

        } else {
            gotoUI();
        }
    }

    /**
     * 显示背景图片
     *
     * @param path
     */
    private void setBackground(String path) {
        //将图片解码为本地图片
        String fileName = FileUtil.getFileName(path);
        // The image is looked up by its file name in the app's image cache folder; it is not
        // downloaded here.
        String localePath = AppContext.getInstance().sdCardImageCachePath + File.separator + fileName;
        File file = new File(localePath);
        // Only an existing, non-empty file that decodes to a bitmap is shown; every other case
        // goes straight to gotoUI.
        if (file.exists() && file.length() > 0) {
            //说明存了图片
            Bitmap bitmapByFile = BitmapUtil.getBitmapByFile(file);
            if (bitmapByFile != null) {
                splashIvAd.setImageBitmap(bitmapByFile);
                // Starts the countdown. "3" shows now, then ticks after 1 s, 2 s and 3 s show 2,
                // then 1, and finally navigate, so the ad stays up about three seconds.
                mHandler.postDelayed(mRunnable, 1000);
                splash_rl_ad.setVisibility(View.VISIBLE);
                String format = String.format(splashTime, "" + LIVETME);
                splash_tv_time.setText(format);
            } else {
                gotoUI();
            }
        } else {
            gotoUI();
        }

    }


    /**
     * 得到广告的内容
     */
    private void getADContent() {
        // Uses the same language order and contains test as analysisADContent; any other language
        // sends no request.
        if (mSystemLanguage.contains("zh")) {
            ApiClientHelper.getActionContent(getApplicationContext(), "10000");
        } else if (mSystemLanguage.contains("en")) {
            ApiClientHelper.getActionContent(getApplicationContext(), "10301");
        } else if (mSystemLanguage.contains("ja")) {
            ApiClientHelper.getActionContent(getApplicationContext(), "10302");
        } else if (mSystemLanguage.contains("ko")) {
            ApiClientHelper.getActionContent(getApplicationContext(), "10303");
        }
    }

    /**
     * 广告倒计时
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers the count by one and reschedules itself. When the count reaches 1,
            // it resets to 3 for the next use and leaves the splash.
            if (LIVETME > 1) {
                LIVETME--;
                String format = String.format(splashTime, "" + LIVETME);
                splash_tv_time.setText(format);
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                LIVETME = 3;
                gotoUI();
            }
        }
    };

    private void gotoUI() {
        boolean hasGuide = PreferenceHelper.readBoolean(this, SPContant.FILENAME, SPContant.HASGUIDE);
        long endTime = System.currentTimeMillis();
        // Keeps the splash visible for at least 2000 ms from init. For example, 700 ms elapsed
        // posts the navigation with a 1300 ms delay, while 2500 ms navigates at once.
        if (endTime - startTime <= 2000) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Until the guide flag is set, the guide screen opens instead, and the
                    // notification bundle is not forwarded then.
                    if (!hasGuide) {
                        goActivity(GuideActivity.class, true);
                    } else {
                        if (bundle != null) {
                            goActivity(MainActivity.class, bundle, true);
                        } else {
                            goActivity(MainActivity.class, true);
                        }
                    }
                }
            }, 2000 - (endTime - startTime));
        } else {
            if (!hasGuide) {
                goActivity(GuideActivity.class, true);
            } else {
                if (bundle != null) {
                    goActivity(MainActivity.class, bundle, true);
                } else {
                    goActivity(MainActivity.class, true);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Left empty so the back key cannot leave or interrupt the launch sequence.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_iv_ad:
                // Removing the countdown stops it from navigating on its own while the ad page
                // opens.
                if (!TextUtils.isEmpty(clickURL)) {
                    mHandler.removeCallbacks(mRunnable);
                    //点击启动页广告 神策数据
                    Utils.sendDataToSensors(getApplicationContext(), "start_page_ad", null, false);
                    // This local bundle hides the field of the same name, so a notification bundle
                    // is not carried to the ad page.
                    Bundle bundle = new Bundle();
                    bundle.putString("clickURL", clickURL);
                    goActivity(AdvertisementWebViewActivity.class, bundle, true);
                }
                break;
            case R.id.splash_ll_skip:
                // Resets the static counter so it starts at 3 next time; gotoUI still applies its
                // two-second minimum.
                LIVETME = 3;
                mHandler.removeCallbacks(mRunnable);
                gotoUI();
                break;
            default:
                break;
        }
    }
}
