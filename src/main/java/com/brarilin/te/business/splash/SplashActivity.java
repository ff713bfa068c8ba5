/*
 * Startup screen: it sets up app paths and shared data before the base onCreate, then binds views
 * and hands control to SplashPresenter. It finishes at once if other activities are already on the
 * stack. The presenter answers through the SplashView methods: showADImage shows a cached ad
 * bitmap and runs a four-second countdown, while goMainActivity, goGuideActivity, goADActivity and
 * gotoCall leave for the next screen. The end of the countdown and a missing bitmap both call
 * gotoAct, and a skip tap calls clickSkip, so the presenter always picks the next screen. Back
 * presses are ignored.
 */
package com.brarilin.te.business.splash;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.guide.GuideActivity;
import com.brarilin.te.business.newmain.view.NewMainActivity;
import com.brarilin.te.business.splash.presenter.SplashPresenter;
import com.brarilin.te.business.splash.presenter.SplashView;
import com.brarilin.te.common.PrivacyDialog;
import com.brarilin.te.common.basecall.view.BaseCallTransltorActivity;
import com.brarilin.te.common.bean.CallTranslatorBean;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeInitDataUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SplashActivity extends BaseCallTransltorActivity implements SplashView {

    /**
     * Ad display length in milliseconds: 4 * 1000 = 4000.
     */
    private static final int AD_TIME = 4 * 1000;

    @BindView(R.id.splash_iv_ad)
    ImageView mSplashIvAd;
    @BindView(R.id.splash_tv_skip)
    TextView mSplashTvSkip;
    @BindView(R.id.splash_rl_ad)
    RelativeLayout mSplashRlAd;

    private SplashPresenter mSplashPresenter;
    private TeApplication mTeApplication;

    /**
     * 倒计时
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate, so app file paths and shared data are in place before
        // the base class's creation code runs.
        mTeApplication = (TeApplication) getApplicationContext();
        AppConfig.getInstance().initAPPFilePath(getApplicationContext());
        TeInitDataUtil.getInstance().init(mTeApplication);

        super.onCreate(savedInstanceState);
        // 栈中已有其他页面时直接结束
        if (AppManager.getInstance().getStack().size() > 1) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, because the view binder looks up the ad views in
        // that layout.
        ButterKnife.bind(this);
        // initData creates the presenter after binding, so callbacks such as showADImage find the
        // view fields already set.
        initData();

        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        // Records an app-open event in analytics before the presenter starts.
        DataStatisticsUtil.sendDataToSensors(getApplicationContext()
                , "user_open_app", "", false);
        //P层应用数据的过渡到V层操作
        mSplashPresenter = new SplashPresenter(getApplication(), this);
        mSplashPresenter.initData();
        //初始化红点配置
        RedPointLogic.getInstance().initRedPoint(getApplicationContext());
    }

    @Override
    public void initDateToView() {

    }

    @Override
    public void initView() {

    }

    /**
     * 显示广告
     */
    @Override
    public void showADImage(String imagePath) {
        // The ad image is read from a local file path supplied by the presenter. If no bitmap can
        // be made, the presenter is asked at once to choose the next screen instead of showing the
        // ad.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(getApplicationContext(), imagePath);
        if (bitmap != null) {
            mSplashIvAd.setImageBitmap(bitmap);
            //显示广告图
            mSplashRlAd.setVisibility(View.VISIBLE);
            //开启倒计时
            startCountDown();

        } else {
            mSplashPresenter.gotoAct();
        }
    }

    /**
     * 广告秒数倒计时
     */
    private void startCountDown() {
        // Counts down AD_TIME with one tick per second, and the timer is kept in a field so a skip
        // tap, cancleCountTimer or onDestroy can stop it.
        mCountDownTimer = new CountDownTimer(AD_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 3999 ms left shows 3 in the skip
                // label's format string.
                mSplashTvSkip.setText(String.format(getString(R.string.splash_tv_skip), millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                //倒计时结束后，根据之前的判断进行页面跳转
                mSplashPresenter.gotoAct();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void goMainActivity() {
        // Leaving for FirstRootActivity also stores isShowPrivacy as false in sp_app_config.
        goActivity(FirstRootActivity.class, true);
        //关闭隐私政策
        PreferenceHelper.write(getApplicationContext(), "sp_app_config", "isShowPrivacy", false);
    }

    @Override
    public void goGuideActivity(boolean isPrivacy) {
        //弹出隐私政策弹窗
        new PrivacyDialog(this, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With isPrivacy set, the dialog's clicked view tag decides the outcome: tag 1
                // opens GuideActivity and stores isShowPrivacy as false, while any other tag, or
                // no tag, finishes the splash. Without isPrivacy, any click goes straight to the
                // main screen.
                if (isPrivacy) {
                    // The tag is cast to Integer, so a tag of any other type would throw here.
                    Integer integer = (Integer) v.getTag();
                    if (integer != null && integer == 1) {
                        goActivity(GuideActivity.class, true);
                        //关闭隐私政策
                        PreferenceHelper.write(getApplicationContext(), "sp_app_config", "isShowPrivacy", false);
                    } else {
                        finish();
                    }
                } else {
                    goMainActivity();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    @Override
    public void goADActivity(String url) {
        // The ad page (under the "web_url" key); its back leads into the app.
        String formatUrl = TeUtil.formatUrl(getApplicationContext(), url, null, false);
        // goActivity is passed true, as in the other transitions.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", formatUrl);
        goActivity(ADActivity.class, bundle, true);
    }

    @Override
    public void gotoCall(String adTranslatorInfo) {
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_ad_calling", "开屏广告点击呼单按钮");
        Gson gson = new Gson();
        // The ad's translator info arrives as a JSON string and is parsed into CallTranslatorBean.
        // It is passed as a Serializable extra under "ad_translator_info" to NewMainActivity.
        CallTranslatorBean callTranslatorBean = gson.fromJson(adTranslatorInfo, CallTranslatorBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad_translator_info", callTranslatorBean);
        goActivity(NewMainActivity.class, bundle, true);
    }

    @Override
    public void cancleCountTimer() {
        // The timer exists only after an ad bitmap was shown, hence the null check.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @OnClick({R.id.splash_iv_ad, R.id.splash_v_red, R.id.splash_tv_skip})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_iv_ad:
                mSplashPresenter.clickAD();//点击广告
                break;
            case R.id.splash_v_red:
                mSplashPresenter.redAD();
                break;
            case R.id.splash_tv_skip:
                // Cancelling before clickSkip stops onFinish from also calling gotoAct, which
                // would start a second transition.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mSplashPresenter.clickSkip();//点击跳过
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running countdown from calling gotoAct after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The empty body swallows the back key, so the splash cannot be left until a transition
     * happens.
     */
    @Override
    public void onBackPressed() {
        //拦截返回键
    }
}
