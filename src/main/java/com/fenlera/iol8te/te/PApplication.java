package com.fenlera.iol8te.te;

import com.brarilin.framework.base.BaseApplication;
import com.brarilin.te.JPushConf;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.LanguageBean;
import com.fenlera.iol8te.te.http.bean.UserBean;
import com.jsoft.jfk.call.JCall;

import java.io.File;
import java.util.ArrayList;

/**
 * The oldest screens' Application: holds the state they share (the logged-in user, the language
 * lists and choices, the location, the picture folder) and, at the start, points the API at the
 * server named by the setting te.backend and starts the request queue, the Qiniu uploader and the
 * JPush tags (which a login's alias needs first).
 * AppContext extends it, so the app's TeApplication is one.
 */
public class PApplication extends BaseApplication {

    public static PApplication application;

    public UserBean mUserBean;
    public ArrayList<LanguageBean> langTextList;

    // 定位
    public String nation, address, city, province, locationMode;
    public double latitude, longitude;

    /** 图片缓存目录，以 "/" 结尾 */
    public String sdCardImageCachePath;

    // 默认语种：源语言中文，目标语言英语。文字页把 defaultTarlang* 当作源语言读取，defaultlang* 当作目标语言；
    // 专人翻译把 defaultTarlangId（中文）当作目标语言
    public String defaultlangId = "2", defaultlangName, defaultlangDirect;
    public String defaultTarlangId = "1", defaultTarlangName;

    // 文字、拍照、专人翻译各自的语种
    public String langTextId, langTextName, langTextDirect;
    public String langPicId, langPicName, langPicDirect;
    public String langImId, langImName, langImDirect;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Conf.Url.PARENT_URL = System.getProperty("te.backend") + Conf.Url.API_PATH;
        JCall.init(this);
        HttpCore.UploadManagerInit();
        JPushConf.getInstance().initTags(this);
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        sdCardImageCachePath = cacheDir.getAbsolutePath() + "/";
        defaultlangName = getString(R.string.english);
        defaultTarlangName = getString(R.string.chinese);
    }
}
