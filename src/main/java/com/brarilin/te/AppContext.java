/*
 * Points the old API at the server named by the te.backend system property, then prepares the call
 * SDK, the upload manager, the image loader and the cache path in onCreate. The call SDK gets its
 * own copy of the same addresses. Static helpers reach the running object through instance, so
 * they only work once onCreate has run.
 */
package com.brarilin.te;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.bean.ServiceCategories;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.http.bean.AllConfigBean;
import com.brarilin.te.http.bean.HangCallBean;
import com.brarilin.te.http.bean.LanguageBean;
import com.brarilin.te.http.bean.PackageInfoBean;
import com.brarilin.te.http.bean.UserCenterBean;
import com.brarilin.te.http.bean.UserInfoBean;
import com.fenlera.iol8te.te.PApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 老版页面的 Application：保存页面之间共用的状态（登录用户、配置、语种、服务类别、套餐、未支付订单），
 * 启动时准备图片加载和图片缓存目录。它继承最老一版页面的 PApplication，TeApplication 继承它。
 */
public class AppContext extends PApplication {

    private static AppContext instance;

    /**
     * 老版接口在设置 te.backend 所指服务器下的路径
     */
    private static final String OLD_API_PATH = "iol8/%s";

    public static ImageLoader imageLoader;

    /**
     * 默认的源语种（中文）和目标语种（英语）
     */
    public static String defaultLanguageid = "1";
    public static String defaultarLanguageid = "2";

    public UserInfoBean user;
    public AllConfigBean allConfigBean;
    public ArrayList<ServiceCategories> mServiceCategories;
    public ArrayList<LanguageBean> languageList;
    public String systemLanguage;
    public boolean mHistoryAndCurrentSample;
    public String mCurrentLocalId;
    public String sdCardImageCachePath;
    public ArrayList<PackageInfoBean> mPackageInfoBeans;
    public HangCallBean queryUnpaidCallBean = new HangCallBean();
    public UserCenterBean userCenterInfo = new UserCenterBean();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate. Before this runs, getInstance returns null and get
        // throws NullPointerException.
        instance = this;
        // 老版接口的地址来自设置 te.backend；启动页选服务器时 ping 的也是这台
        APIConfig.API_URL = System.getProperty("te.backend") + OLD_API_PATH;
        APIConfig.API_URL_TRANSLATOR_STATAR = APIConfig.API_URL;
        // Clearing first leaves mUrls with exactly one entry, API_URL, whatever it held before.
        APIConfig.mUrls.clear();
        APIConfig.mUrls.add(APIConfig.API_URL);
        // 老版页面呼叫译员用的 SDK：它的接口和上传也在同一台服务器
        IolManager.init(this, getString(R.string.te_iolht_app_key), getString(R.string.te_iolht_app_secret));
        // The SDK's fields are assigned after IolManager.init and reuse the same format string.
        // Its upload address gets the bare te.backend value, with no path added.
        com.te.iol8.telibrary.telibrary.APIConfig.API_URL = APIConfig.API_URL;
        com.te.iol8.telibrary.telibrary.APIConfig.API_URL_TRANSLATOR_STATAR = APIConfig.API_URL;
        com.te.iol8.telibrary.telibrary.APIConfig.HTTPURL_UPLOAD = System.getProperty("te.backend");
        com.te.iol8.telibrary.telibrary.APIConfig.HTTPURL_QINIUSAVA = APIConfig.Constant.HTTPURL_QINIUSAVA;
        ApiClientHelper.UploadManagerInit();
        imageLoader = ImageLoader.getInstance();
        // The guard initialises ImageLoader only once, so a configuration already set in the
        // process is kept.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        sdCardImageCachePath = getCacheDir().getAbsolutePath();
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 读取保存的开关，没有保存过时取 defValue
     */
    public static boolean get(String key, boolean defValue) {
        return instance.getSharedPreferences(SPContant.FILENAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * 是否有可用网络
     */
    public boolean isConnect() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which makes this
        // false.
        return info != null && info.isConnected();
    }

    /**
     * 本应用的包信息（版本名、版本号）
     */
    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked exception is
            // rethrown as an unchecked one instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 客户端唯一标识：第一次取时生成并保存
     */
    public String getAppId() {
        SharedPreferences preferences = getSharedPreferences(SPContant.FILENAME, Context.MODE_PRIVATE);
        String appId = preferences.getString("appId", null);
        // apply puts the new id into the in-memory preferences at once and writes it to disk
        // later, so the next call already finds the same value.
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            preferences.edit().putString("appId", appId).apply();
        }
        return appId;
    }

    public void displayImageView(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView);
    }
}
