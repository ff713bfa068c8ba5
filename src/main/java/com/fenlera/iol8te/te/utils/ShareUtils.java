/*
 * Opens the share dialog with one title, link, text and image for every platform. Both overloads
 * fill the same fields and append the link to the text for Weibo. The first overload takes a
 * sharing listener. The second takes a PlatformActionListener and a flag that either hides SMS or
 * adjusts what it sends. A non-null platform name preselects that platform.
 */
package com.fenlera.iol8te.te.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import onekeyshare.OnekeyShare;
import onekeyshare.OnekeyShareTheme;
import onekeyshare.ShareContentCustomizeCallback;

public class ShareUtils {

    /**
     * 分享功能
     *
     * @param context
     * @param title    标题
     * @param url      网址
     * @param text     内容
     * @param ImageUrl 图片路径
     * @param silent   是否静默分享
     */
    public static void showShare(Context context, final String title, final String url, final String text, final String ImageUrl, boolean silent, String platform, OnekeyShare.ShareingListener nShareingListener) {
        // The SDK is initialised on every call, before the share is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setSilent(silent);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);

        oks.setImageUrl(ImageUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        if (nShareingListener != null) {
            oks.setShareingListener(nShareingListener);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For Weibo, the url is appended to the text with no separator, so text "abc" and
                // url "u" become "abcu".
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(text + url);
                }
            }
        });
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 启动分享GUI
        oks.setDialogMode();
        oks.show(context);
    }


    /**
     * 带回调监听器的分享功能
     *
     * @param context
     * @param title         标题
     * @param url           网址
     * @param text          内容
     * @param ImageUrl      图片路径
     * @param silent        是否静默分享
     * @param nPlatformName 设置默认选中分享平台
     */
    public static void showShare(Context context, final String title, final String url, final String text,
                                 final String ImageUrl, boolean silent, String nPlatformName,
                                 final Boolean isShowShortMsg, PlatformActionListener mPlatformActionListener) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setSilent(silent);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);

        oks.setImageUrl(ImageUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // isShowShortMsg is a Boolean, so a null value throws NullPointerException when unboxed
        // here. A false value hides SMS from the platform list.
        if (!isShowShortMsg) {
            oks.addHiddenPlatform(ShortMessage.NAME);
        }
        if (mPlatformActionListener != null) {
            oks.setCallback(mPlatformActionListener);
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(text + url);
                }
                if (isShowShortMsg && ShortMessage.NAME.equalsIgnoreCase(platform.getName())) {
                    // For SMS, the image is removed and the url is appended to the text.
                    paramsToShare.setImageUrl("");//短信容易超过字数

                    paramsToShare.setText(text + url);
                }
            }
        });
        // A null name leaves no platform preselected.
        if (nPlatformName != null) {
            oks.setPlatform(nPlatformName);
        }

        // 启动分享GUI
        oks.setDialogMode();
        oks.show(context);
    }
}
