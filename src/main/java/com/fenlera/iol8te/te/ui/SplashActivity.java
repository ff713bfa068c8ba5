/*
 * Runs the launch screen: it decides whether the guide should be shown, asks for launch ad
 * content, tries an automatic login from saved credentials, and then opens the guide, the main
 * page or the ad page. onCreate sets isGoGuide, the ad callback sets mIndex and the static
 * isShowLogo, and goActivity reads all three to choose the next screen. Control passes from
 * isActivity to its callback, then to login, then to goActivity. If the ad request fails, the
 * login step is skipped and goActivity is called straight away. In the not-logged-in case,
 * navigation waits on mHandler for a fixed delay.
 */
package com.fenlera.iol8te.te.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brarilin.te.R;
import com.jsoft.jfk.utils.JAppManagerUtils;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.fenlera.iol8te.te.ui.loginregister.LoginLogic;
import com.fenlera.iol8te.te.ui.main.AdActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.logic.LanguageLogic;
import com.fenlera.iol8te.te.ui.main.logic.ServerLocationLogic;
import com.fenlera.iol8te.te.utils.DownLoadFile;
import com.brarilin.framework.utlis.DeviceInfo;

import java.io.File;

/**
 * App启动页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Created during field initialisation on the UI thread, so posted runnables run there;
     * onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * True whenever the saved version code differs from the running one, which includes a first
     * install, where the saved default is 0.
     */
    private boolean isGoGuide;
    /**
     * Static, so the value outlives this instance; the ad callback sets it, and goActivity needs
     * it true before it opens the ad page.
     */
    public static Boolean isShowLogo = false;

    /**
     * Ad index from the latest ad response; it stays empty until the callback sets it, and
     * goActivity compares it with the saved "logoIndex".
     */
    String mIndex = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        setImmerseLayout();
        //判断当前版本号
        int versionCode = JAppManagerUtils.getVersionCode(this); //获取版本号
        int currentVersionCode;
        // Example: a first launch reads the default 0; with versionCode 12, isGoGuide becomes
        // true.
        currentVersionCode = (int) JSPUtils.get(this, "GuideIsFinish", 0); //读取上次保存的版本号
        isGoGuide = versionCode != currentVersionCode; //当前版本号 和 保存的版本号 比较
        // Saved at once, so the guide is chosen only on the first launch of each version, even if
        // the user leaves before finishing it.
        JSPUtils.put(this, "GuideIsFinish", versionCode); //保存当前的版本号
        //请求启动广告内容,广告编号未变时不重复下载
        isActivity();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed goActivity so that no activity is started after this screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void isActivity() {
        String code="";
        int[] size = DeviceInfo.getAppScreenSize(this);
        // A first size value above 720 selects "10310"; 720 itself and smaller values select
        // "10311".
        if (size[0] > 720) {
            code = "10310";
        } else {
            code = "10311";
        }

        getContentURL(code, new GotoWebViewCallback() {
            @Override
            public void gotoWebview(String code, String content, String index) {
                // A returned code of "0" sets isShowLogo to false and goes on to login; any other
                // code records the index and may start a download.
                if ("0".equalsIgnoreCase(code)) {
                    isShowLogo =false;
                    login();
                }else {
                    isShowLogo = true;
                    mIndex=index;
                // Downloads only for a non-empty index that differs from the saved "logoIndex", so
                // an unchanged ad is not fetched again.
                if(!"".equals(index) && !index.equals("" + JSPUtils.get(SplashActivity.this, "logoIndex", ""))){
                    //广告编号和本地保存的编号不一致时,下载当前编号的图片,保存到本地
                    new DownLoadFile().downFile(SplashActivity.this,content,mIndex);
                }
                    Log.i("tiancb","LOGO_ACTIVITY_SPLASH = 进入login()");
              login();}
            }

            @Override
            public void errorDo() {
                // Both failure paths skip login and route with whatever isShowLogo and mIndex
                // already hold.
                goActivity();
            }

            @Override
            public void errorNetWork() {
                goActivity();
            }
        });
    }

    /**
     * Decodes an image file at reduced resolution: the first pass reads only the dimensions, and
     * the second decodes pixels with windth used directly as inSampleSize, clamped to at least 1.
     * Example: windth 0 gives a full-size decode, and windth 4 on a 1000x800 image gives about
     * 250x200. Returns null when the bounds pass reports negative sizes.
     */
    public static Bitmap zoom(String filename, int windth) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha, which halves memory compared with
        // ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = true;   //设置我们的图片只读取图片的长宽


        Bitmap bitmap = BitmapFactory.decodeFile(filename, opt);


        // BitmapFactory reports -1 dimensions when the file cannot be decoded.
        if (opt.outWidth < 0 || opt.outHeight < 0) {
            return null;
        }

        int ratio = windth;

        if (ratio < 1) {
            ratio = 1;
        }


        opt.inJustDecodeBounds = false;


        opt.inSampleSize = ratio;


        bitmap = BitmapFactory.decodeFile(filename, opt);

        return bitmap;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // JPushInterface.onResume and onPause are called in pairs with the activity lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void goActivity() {
        // A new version always opens the guide, ahead of any ad.
        if (isGoGuide) {
            goActivity(GuideActivity.class, true);
        } else {
        //如本地不存在,跳转到首页
            if("".equals(JSPUtils.get(this,"logoIndex",""))){
                goActivity(MainActivity.class,true);
            }else{
                boolean file=false;
                // The path is written to AdActivity's static field before the check, so AdActivity
                // can read it once it opens.
                AdActivity.filename=(String)JSPUtils.get(this,"logoPath","");
                if(!JStringUtils.isEmpty(AdActivity.filename)){
                    File fileImageDir = new File(AdActivity.filename);
                    if (fileImageDir.exists()) {
                        file=true;
                    }
                }
                // The ad page opens only when all three hold: isShowLogo is true, the file exists
                // and mIndex equals the saved index. Example: mIndex "7" with a saved "6" opens
                // MainActivity.
                if(!isShowLogo || !file || !mIndex.equals("" + JSPUtils.get(this, "logoIndex", ""))){
                    goActivity(MainActivity.class,true);
                }else{
                    goActivity(AdActivity.class,true);
                }
            }
        }
    }

    /**
     * Tries a third-party login first, then a username and password login, and otherwise fetches
     * setup data. Every branch ends in goActivity, so a failed login never blocks startup.
     */
    private void login() {
        //登录用户名和密码相关
        String userid = (String) JSPUtils.get(this, "userId3th", ""); //第三方登录的id
        String username = (String) JSPUtils.get(this, "userName", ""); //用户名
        String userpass = (String) JSPUtils.get(this, "userPwd", ""); //密码
        String logintype = (String) JSPUtils.get(this, "logintype", "1"); //登录类型

        // A saved third-party id wins even when a username and password are also stored; logintype
        // defaults to "1".
        if (!TextUtils.isEmpty(userid)) { //第三方登录过
            LoginLogic.login(this, logintype, "", "", userid, "", "", false, new LoginLogic.LoginListener() {
                @Override
                public void successDo() {
                    Log.i("tiancb","第三方 = goActivity()");
                    goActivity();
                }

                @Override
                public void errorDo() {
                    goActivity();
                }

                @Override
                public void errorNetWork() {
                    goActivity();
                }
            });
        } else {
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpass)) { //账号密码登录过
                LoginLogic.login(this, logintype, username, userpass, "", "", "", false, new LoginLogic.LoginListener() {
                    @Override
                    public void successDo() {
                        Log.i("tiancb","用户已登录 = goActivity()");
                        goActivity();
                    }

                    @Override
                    public void errorDo() {
                        goActivity();
                    }

                    @Override
                    public void errorNetWork() {
                        goActivity();
                    }
                });
            } else {
//                未登录,加载服务器地址和语言列表
                new ServerLocationLogic(this).getSocket();
                // These requests are fired without waiting for their results; navigation follows
                // after 1000 ms regardless.
                new LanguageLogic(this).getTextLanguageList();
                //延迟启动下一页。
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goActivity();
                    }
                }, 1000);
                Log.i("tiancb","未登录用户 = goActivity()");
            }
        }
    }


}
