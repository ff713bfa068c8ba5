package com.brarilin.te.business.splash.presenter;

/**
 * 启动页：显示广告、隐私政策和引导，或去下一页
 */
public interface SplashView {

    /**
     * 显示本地的广告图片并倒计时，图片读不出时直接 gotoAct
     */
    void showADImage(String imagePath);

    void goMainActivity();

    /**
     * 弹出隐私政策；isPrivacy 为 true 时同意后进入引导页，不同意关闭app，否则任何按钮都进入首页
     */
    void goGuideActivity(boolean isPrivacy);

    /**
     * 打开广告的网页
     */
    void goADActivity(String url);

    /**
     * 广告上的呼叫：CallTranslatorBean 的 JSON
     */
    void gotoCall(String adTranslatorInfo);

    void cancleCountTimer();
}
