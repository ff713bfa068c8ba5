/*
 * Finishes starting the app after AppContext's onCreate, which super.onCreate runs first. It sets
 * the app API host from te.backend, reads the channel name, prepares file paths and loads config
 * and language data through TeInitDataUtil. It then starts push, analytics, share, the call SDK,
 * the lesson module and the pay listener. The rest is state that screens pass to one another
 * through plain getters and setters, with no locking, so a reader sees whatever the last setter
 * stored. The push info is static and can be read without the instance.
 */
package com.brarilin.te;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.main.bean.NewUserStatiscticsBean;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.common.ServiceConfigBean.ConfigDataBean;
import com.brarilin.te.common.bean.LanguageBean;
import com.brarilin.te.common.bean.LanguageIdSupportLans;
import com.brarilin.te.common.bean.PushInfo;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.TeInitDataUtil;
import com.dorraria.TranSparringContext;
import com.dorraria.transnparing.pay.PayManager;
import com.dorraria.transnparing.pay.SdkPayOrderInfoListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: starts what the app needs before its first screen (server address, file
 * folders, the server's config and language lists, push, statistics, share, the call SDK and the
 * lesson module) and holds the state the screens share (the logged-in user, their statistics,
 * the pending push, the translator to call back, the location).
 */
public class TeApplication extends AppContext {

    /**
     * The app API's path under the server named by the setting te.backend.
     */
    private static final String APP_API_PATH = "app/";

    /**
     * 用户点开的推送，由首页处理后清空
     */
    private static PushInfo sPushInfo;

    /**
     * The logged-in user, null until setUserBean is called.
     */
    private UserBean mUserBean;
    private UserStaticsEntity.UserStaticsInfo mUserStaticsInfo;
    private NewUserStatiscticsBean mNewUserStatiscticsBean;
    /**
     * 有待评价的通话（通话记录的红点）
     */
    private boolean mUserEvalute;
    /**
     * 回到首页时是否弹出给app评分
     */
    private boolean mShowAppEvaluate;
    /**
     * 首页发起呼叫的时间，0 表示没有
     */
    private long mMainCall;
    /**
     * 这次通话后是否要加一次摇一摇的机会
     */
    private boolean mAddShakeTime;
    /**
     * 可以回呼的译员
     */
    private TranslatorInfoBean mTranslatorRecallBean;

    /**
     * Starts as an empty ConfigDataBean, not null, so getConfigDataBean returns an object before
     * the server answers; a setter can still store null.
     */
    private ConfigDataBean mConfigDataBean = new ConfigDataBean();
    /**
     * Both language lists start empty, not null. Their setters replace the list object itself
     * rather than copying into it.
     */
    private ArrayList<LanguageBean> mLanguageBeanArrayList = new ArrayList<>();
    private ArrayList<LanguageIdSupportLans> mLanguageIdSupportLansArrayList = new ArrayList<>();

    /**
     * Read once in onCreate, and there is no setter, so it stays fixed for the life of the
     * process.
     */
    private String mChannelName;
    private String mCurrentCountry;
    private String mCurrentCity;
    private String mProvince;

    /**
     * A cached pool creates threads as tasks arrive, reuses idle ones and removes those idle for
     * sixty seconds. It is created with the application and shared through getExecutorService.
     */
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        // Must come first: it sets AppContext's instance, the old API addresses and the image
        // loader before anything below runs.
        super.onCreate();
        AndroidContext.initialize(this);
        // 应用服务器的地址来自设置 te.backend
        UrlConstant.HOST = System.getProperty("te.backend") + APP_API_PATH;
        mChannelName = DeviceInfo.getMeta(this, "TD_CHANNEL_ID");
        AppConfig.getInstance().initAPPFilePath(this);
        // 服务配置、语种列表、开屏广告：先用缓存，再向服务器更新
        TeInitDataUtil.getInstance().init(this);

        // Push debug logging is on for every environment type except Product.
        JPushInterface.setDebugMode(AppConfig.envType != AppConfig.EnvType.Product);
        JPushInterface.init(this);
        SensorsDataAPI.sharedInstance(this);
        ShareSDK.initSDK(this);

        // 呼叫译员的SDK
        IolHt.getInstance().init(this, getString(R.string.te_iolht_app_key), getString(R.string.te_iolht_app_secret));
        // 课程模块，要在 loginTranSparring 之前
        TranSparringContext.init(this, getString(R.string.te_lesson_app_key));
        PayManager.INSTANCE.registerPayOrderInfoListener(new SdkPayOrderInfoListener());
    }

    public static PushInfo getPushInfo() {
        return sPushInfo;
    }

    /**
     * Stored statically, so it outlives any one screen but not the process; passing null clears
     * it.
     */
    public static void setPushInfo(PushInfo pushInfo) {
        sPushInfo = pushInfo;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public UserStaticsEntity.UserStaticsInfo getUserStaticsInfo() {
        return mUserStaticsInfo;
    }

    public void setUserStaticsInfo(UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
        mUserStaticsInfo = userStaticsInfo;
    }

    public void setNewUserStaticsInfo(NewUserStatiscticsBean newUserStatiscticsBean) {
        mNewUserStatiscticsBean = newUserStatiscticsBean;
    }

    public boolean isUserEvalute() {
        return mUserEvalute;
    }

    public void setUserEvalute(boolean userEvalute) {
        mUserEvalute = userEvalute;
    }

    public boolean isShowAppEvaluate() {
        return mShowAppEvaluate;
    }

    public void setShowAppEvaluate(boolean showAppEvaluate) {
        mShowAppEvaluate = showAppEvaluate;
    }

    public long getMainCall() {
        return mMainCall;
    }

    public void setMainCall(long mainCall) {
        mMainCall = mainCall;
    }

    public boolean isAddShakeTime() {
        return mAddShakeTime;
    }

    public void setAddShakeTime(boolean addShakeTime) {
        mAddShakeTime = addShakeTime;
    }

    public TranslatorInfoBean getTranslatorRecallBean() {
        return mTranslatorRecallBean;
    }

    public void setTranslatorRecallBean(TranslatorInfoBean translatorRecallBean) {
        mTranslatorRecallBean = translatorRecallBean;
    }

    /**
     * app界面语言，如 "zh"、"en"
     */
    public String getAppLanguage() {
        return mAppLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        mAppLanguage = appLanguage;
    }

    /**
     * 服务器的配置；还没有取到时各项为空
     */
    public ConfigDataBean getConfigDataBean() {
        return mConfigDataBean;
    }

    public void setConfigDataBean(ConfigDataBean configDataBean) {
        mConfigDataBean = configDataBean;
    }

    public ArrayList<LanguageBean> getLanguageBeanArrayList() {
        return mLanguageBeanArrayList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setLanguageBeanArrayList(ArrayList<LanguageBean> languageBeanArrayList) {
        mLanguageBeanArrayList = languageBeanArrayList;
    }

    public ArrayList<LanguageIdSupportLans> getLanguageIdSupportLansArrayList() {
        return mLanguageIdSupportLansArrayList;
    }

    public void setLanguageIdSupportLansArrayList(ArrayList<LanguageIdSupportLans> languageIdSupportLansArrayList) {
        mLanguageIdSupportLansArrayList = languageIdSupportLansArrayList;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getCurrentCountry() {
        return mCurrentCountry;
    }

    public void setCurrentCountry(String currentCountry) {
        mCurrentCountry = currentCountry;
    }

    public void setCurrentCity(String currentCity) {
        mCurrentCity = currentCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    /**
     * 后台任务用的线程池
     */
    public ExecutorService getExecutorService() {
        return mExecutorService;
    }
}
