package com.brarilin.te.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's configuration: the file folders of the framework's AppConfig (filled by
 * initAPPFilePath), the server environment and whether calls are billed.
 */
public class AppConfig extends com.brarilin.framework.AppConfig {

    /**
     * 服务器环境。Product 之外的环境会把验证码提示出来，方便测试
     */
    public enum EnvType {
        Debug,
        Test,
        Product
    }

    public static EnvType envType = EnvType.Product;

    /**
     * 是否计费。关闭时呼叫前不查余额，通话中不扣费
     */
    public static boolean mBilling = true;

    /**
     * AppsFlyer 统计的 key
     */
    public static final String APPS_FLYER_APPKEY = "YOUR_APPS_FLYER_APPKEY";

    /**
     * 系统相册的文件夹，保存到相册的图片放这里
     */
    public static final String SYSTEM_PHOTO_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;

    private AppConfig() {
    }
}
