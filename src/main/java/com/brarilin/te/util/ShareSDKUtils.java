/*
 * Wraps ShareSDK for sharing content and for third-party login. Direct sharing uses content stored
 * on the singleton by initSdk and then sent to one named platform. The static showShare builds a
 * share panel per call, hides platforms by language, fixes the Weibo text, and reports successful
 * shares to statistics before forwarding each result. Login reuses a platform's saved user when it
 * is still valid, and otherwise asks the platform for the user. Results go to a listener, and the
 * Activity-based login moves them to the UI thread.
 */
package com.brarilin.te.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import onekeyshare.OnekeyShare;
import onekeyshare.OnekeyShareTheme;
import onekeyshare.ShareContentCustomizeCallback;

import java.util.HashMap;

import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.R;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.dorraria.base.utils.ToastUtil;

/**
 * 分享和第三方登录（ShareSDK）。
 * 分享一个内容到指定平台：initSdk 设好内容后调 share_ 各方法；或者用 showShare 打开分享面板。
 * 第三方登录：login 授权后拿到平台的用户id、昵称和头像
 */
public class ShareSDKUtils {

    /**
     * The single shared instance. Its content fields belong to whichever caller last ran initSdk.
     */
    private static ShareSDKUtils sShareSDKUtils;

    /**
     * These fields are written only by initSdk and read by share. Calling a share_ method before
     * initSdk sends null content, and a later initSdk overwrites the content for every caller.
     */
    private String mTitle;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private PlatformActionListener mPlatformActionListener;

    private ShareSDKUtils() {
    }

    public static synchronized ShareSDKUtils getInstance() {
        if (sShareSDKUtils == null) {
            sShareSDKUtils = new ShareSDKUtils();
        }
        return sShareSDKUtils;
    }

    /**
     * 设置 share_ 各方法分享的内容和结果监听
     */
    public void initSdk(Context context, String title, String text, String imageUrl, String url,
                        PlatformActionListener platformActionListener) {
        // ShareSDK is initialized on every call; this method does not check whether it was
        // initialized before.
        ShareSDK.initSDK(context);
        mTitle = title;
        mText = text;
        mImageUrl = imageUrl;
        mUrl = url;
        mPlatformActionListener = platformActionListener;
    }

    /*微信好友*/
    public void share_WxFriend() {
        share(Wechat.NAME);
    }

    /*微信朋友圈*/
    public void share_CircleFriend() {
        share(WechatMoments.NAME);
    }

    /*QQ好友*/
    public void share_QQFriend() {
        share(QQ.NAME);
    }

    /*新浪微博*/
    public void share_SinaWeibo() {
        share(SinaWeibo.NAME);
    }

    public void share_Facebook() {
        share(Facebook.NAME);
    }

    public void share_Twitter() {
        share(Twitter.NAME);
    }

    /**
     * Builds a fresh parameter set from the stored content for each share, so sharing twice to
     * different platforms sends the same content.
     */
    private void share(String platformName) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(mTitle);
        shareParams.setTitleUrl(mUrl);
        // 微博没有链接卡片，链接放在文字后面
        shareParams.setText(SinaWeibo.NAME.equals(platformName) ? mText + mUrl : mText);
        shareParams.setImageUrl(mImageUrl);
        shareParams.setUrl(mUrl);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The stored listener is set on the platform each time, so it receives this share's
        // result.
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(shareParams);
    }

    /**
     * 打开分享面板
     *
     * @param silent    是否静默分享
     * @param platform  直接分享到的平台，null 时让用户选
     * @param language  app语言：中文只列国内平台，其他只列 Facebook 和 Twitter
     * @param shareFrom 分享的来源，分享成功时随统计发出
     * @param shareType ShareSDK 的分享类型，0 用平台默认的
     */
    public static void showShare(final Context context, String title, final String url, final String text,
                                 String imageUrl, boolean silent, String platform, String language,
                                 final PlatformActionListener platformActionListener, final String shareFrom,
                                 final int shareType) {
        // Unlike the direct share methods, this panel takes all its content from the arguments and
        // does not read or change the singleton's fields.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setSilent(silent);
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setImageUrl(imageUrl);
        oks.setText(text);
        oks.setUrl(url);
        oks.setSiteUrl(url);
        // A language containing "zh", such as "zh-CN", hides Facebook and Twitter. Any other
        // value, including null, hides the four domestic platforms and leaves Facebook and
        // Twitter.
        if (language != null && language.contains("zh")) {
            oks.addHiddenPlatform(Facebook.NAME);
            oks.addHiddenPlatform(Twitter.NAME);
        } else {
            oks.addHiddenPlatform(Wechat.NAME);
            oks.addHiddenPlatform(WechatMoments.NAME);
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(SinaWeibo.NAME);
        }
        // Wraps the caller's listener so that the statistics event is sent only on success, before
        // the result is forwarded. Every forward is skipped when the caller passed null.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "share_success", shareFrom);
                if (platformActionListener != null) {
                    platformActionListener.onComplete(p, action, res);
                }
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                if (platformActionListener != null) {
                    platformActionListener.onError(p, action, t);
                }
            }

            @Override
            public void onCancel(Platform p, int action) {
                if (platformActionListener != null) {
                    platformActionListener.onCancel(p, action);
                }
            }
        });
        // Runs for whichever platform is chosen at share time. Weibo gets the URL joined to its
        // text, and a non-zero shareType overrides the platform's default type.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform p, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(p.getName())) {
                    paramsToShare.setText(text + url);
                }
                if (shareType != 0) {
                    paramsToShare.setShareType(shareType);
                }
            }
        });
        // A null platform leaves the choice to the user in the panel. A named platform is shared
        // to directly.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        oks.show(context);
    }

    /**
     * 老版的分享面板：按系统语言列平台；showContentEdit 为 false 时不进编辑页(面板总是对话框样式)
     */
    public static void showShare(Context context, String title, String url, String text, String imageUrl,
                                 boolean silent, String platform, boolean showContentEdit,
                                 PlatformActionListener platformActionListener) {
        // Passes the system language, not the app's chosen language, so the platform list follows
        // the device. The statistics source is empty and shareType 0 keeps each platform's default
        // type.
        showShare(context, title, url, text, imageUrl, silent, platform, SystemUtil.getSystemLanguage(context),
                platformActionListener, "", 0);
    }

    /**
     * 老版的第三方登录：授权后用平台的用户登录(loginType 为 AppLogic.LOGINTYPE*)，成功后关掉登录页；授权失败时提示
     */
    public static void login(String platformName, final Activity activity, final String loginType) {
        // Adapts the listener-based login into an app login. Both callbacks hop to the UI thread
        // because the platform result may arrive on another thread.
        login(platformName, new ThirdLoginListener() {
            @Override
            public void onSucess(String platformName, final String userId, final String userName, final String userImage) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logs in to the app as the platform user, passing loginType together with
                        // that user's id, nickname and avatar.
                        AppLogic.login(activity, true, "", "", loginType, userId, userName, userImage, new ApiClientListener() {
                            @Override
                            public void successDo(String result, int statusCode) {
                                // Only a successful app login closes the page.
                                activity.finish();
                            }

                            // A failed app login is ignored here, so the login page stays open.
                            @Override
                            public void errorDo() {
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Authorization errors and user cancellation both end up here and show the
                        // same message.
                        ToastUtil.showMessage(R.string.please_install_app);
                    }
                });
            }
        });
    }

    /**
     * 第三方登录：已授权过的平台直接用保存的用户，否则授权并读取用户。结果可能不在主线程
     */
    public static void login(String platformName, final ThirdLoginListener thirdLoginListener) {
        // The platform object is the same whether this is a first login or a later one; its saved
        // data decides which path follows.
        Platform platform = ShareSDK.getPlatform(platformName);
        PlatformDb db = platform.getDb();
        // A valid platform with a saved user id calls the listener right away, on the caller's
        // thread, without any network request.
        if (platform.isValid() && !TextUtils.isEmpty(db.getUserId())) {
            thirdLoginListener.onSucess(platform.getName(), db.getUserId(), db.getUserName(), db.getUserIcon());
            return;
        }
        // Set before showUser so that the result of the authorization and user fetch reaches this
        // listener.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                // The user data is read from the platform's saved store after the fetch, not from
                // the res map.
                PlatformDb platformDb = p.getDb();
                thirdLoginListener.onSucess(p.getName(), platformDb.getUserId(), platformDb.getUserName(),
                        platformDb.getUserIcon());
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                thirdLoginListener.onFail();
            }

            @Override
            public void onCancel(Platform p, int action) {
                thirdLoginListener.onFail();
            }
        });
        // Starts the request for the user's own profile, authorizing first when needed. The result
        // comes back only through the listener set above.
        platform.showUser(null);
    }

    /**
     * 第三方登录的结果：平台名、平台的用户id、昵称、头像
     */
    public interface ThirdLoginListener {
        void onSucess(String platformName, String userId, String userName, String userImage);

        void onFail();
    }
}
