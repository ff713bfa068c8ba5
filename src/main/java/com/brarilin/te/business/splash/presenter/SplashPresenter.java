/*
 * Runs the splash screen's startup logic. If saved login data exists, it starts a background
 * auto-login; navigation does not wait for it, and a failed login is ignored. The two
 * "sp_app_config" flags are then checked. Both default to true, so on a fresh install the guide
 * and privacy flow comes first and no ad is shown. Otherwise the first usable ad is kept in
 * mAdContentBean and handed to the view. With no usable ad the screen moves straight on. Ad taps
 * later read that same field, and they stop the view's countdown before leaving.
 */
package com.brarilin.te.business.splash.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.business.account.login.bean.AutoLoginBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.splash.model.SplashModel;
import com.brarilin.te.business.splash.model.SplashModelIml;
import com.brarilin.te.common.bean.AdContentBean;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.te.util.TeInitDataUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 启动页的逻辑：用保存的账号自动登录，再决定先弹隐私政策（首次启动）、显示开屏广告，还是直接进入首页
 */
public class SplashPresenter {

    private final Application mApplication;
    private final SplashView mSplashView;
    private final SplashModel mSplashModel;
    /**
     * 正在显示的广告
     */
    private AdContentBean mAdContentBean;

    public SplashPresenter(Application application, SplashView splashView) {
        mApplication = application;
        mSplashView = splashView;
        mSplashModel = new SplashModelIml();
    }

    public void initData() {
        AutoLoginBean autoLoginBean = mSplashModel.getLoginData(mApplication);
        if (autoLoginBean != null) {
            // The listener is only called back later, so the checks below run whatever the login
            // result. On success the coupon-expiry reminder is scheduled.
            mSplashModel.login(mApplication, autoLoginBean, new AccountLogic.LoginListener() {
                @Override
                public void onSuccess(UserBean userBean) {
                    //新注册用户优惠券到期提醒
                    mSplashModel.discountLocalNotifycation(mApplication);
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        }

        // 首次启动先弹隐私政策，不显示广告
        if (isShowGuide() || isShowPrivacy()) {
            gotoAct();
            return;
        }
        // This field is stored so that clickAD and redAD act on the ad that is being shown. It
        // stays null when the guide or privacy path returns early, and then both tap handlers do
        // nothing.
        mAdContentBean = getShowAD();
        if (mAdContentBean != null) {
            mSplashView.showADImage(TeInitDataUtil.getADImagePath(mAdContentBean.getImageUrl()));
        } else {
            gotoAct();
        }
    }

    /**
     * 去下一页：还没看过引导页时先同意隐私政策再去引导页；看过引导但还没同意过隐私政策时弹一次隐私政策；
     * 都看过了进入首页
     */
    public void gotoAct() {
        // The guide flag is checked first, so a user who has seen neither screen gets the privacy
        // dialog that leads into the guide. Only a user who has seen the guide but not agreed to
        // privacy gets goGuideActivity(false).
        if (isShowGuide()) {
            mSplashView.goGuideActivity(true);
        } else if (isShowPrivacy()) {
            mSplashView.goGuideActivity(false);
        } else {
            mSplashView.goMainActivity();
        }
    }

    /**
     * 点击广告：有链接时打开广告网页
     */
    public void clickAD() {
        if (mAdContentBean != null && !TextUtils.isEmpty(mAdContentBean.getLinkUrl())) {
            mSplashView.cancleCountTimer();
            mSplashView.goADActivity(mAdContentBean.getLinkUrl());
        }
    }

    /**
     * 点击广告上的呼叫按钮：带呼叫信息的广告直接呼叫译员，否则和点击广告一样
     */
    public void redAD() {
        // A non-empty translator info string takes priority over the link. Without it, the tap
        // falls back to clickAD, which also does nothing when the link is empty.
        if (mAdContentBean != null && !TextUtils.isEmpty(mAdContentBean.getAdTranslatorInfo())) {
            mSplashView.cancleCountTimer();
            mSplashView.gotoCall(mAdContentBean.getAdTranslatorInfo());
        } else {
            clickAD();
        }
    }

    public void clickSkip() {
        gotoAct();
    }

    /**
     * 在有效期内、图片已下载好的第一条广告
     */
    private AdContentBean getShowAD() {
        ArrayList<AdContentBean> adContentBeans = mSplashModel.getADData(mApplication);
        // A null list means no ad; an empty list falls through the loop to null.
        if (adContentBeans == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (AdContentBean adContentBean : adContentBeans) {
            File image = new File(TeInitDataUtil.getADImagePath(adContentBean.getImageUrl()));
            // The window includes its start and excludes its end. For example, with start 1000 and
            // end 2000, now = 2000 skips the ad. A missing or zero-length image file also skips
            // it, so only ads whose image is ready on disk are shown.
            if (adContentBean.getStartTime() <= now && now < adContentBean.getEndTime()
                    && image.exists() && image.length() > 0) {
                return adContentBean;
            }
        }
        return null;
    }

    private boolean isShowGuide() {
        // A missing key reads as true, so the guide counts as not yet seen until it is written.
        return PreferenceHelper.readBoolean(mApplication, "sp_app_config", "show_guide_act", true);
    }

    private boolean isShowPrivacy() {
        return PreferenceHelper.readBoolean(mApplication, "sp_app_config", "isShowPrivacy", true);
    }
}
