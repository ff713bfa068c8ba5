/*
 * Collects in-app promotional banners into one queue and shows them one at a time on the top
 * screen, turning a tap into navigation to the matching page. checkPushData starts a round: it
 * loads the push configuration JSON once, then fills the queue. Logged-out users get the register
 * item; logged-in users get first-call, delayed first-buy, coupon, return-coin and
 * recommended-article items, where the last three arrive through network callbacks. Each producer
 * appends to mAppPushShowBeanArrayList and calls startAppPush unless startShowPush says a banner
 * is already up. MyAppPushListener then advances the queue on timeout, or empties it on click or
 * close. Most producers are gated by a timestamp in the "sp_app_config" preferences that is
 * checked with DateUtil.judgeIsTodayBefore.
 */
package com.brarilin.te.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.interf.AppPopupwindowListener;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.DateUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.TLog;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.discovery.data.model.ArticleBean;
import com.brarilin.te.business.discovery.view.activity.ArticleWebViewActivity;
import com.brarilin.te.business.guide.view.activity.CallGuideActivity;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.main.bean.NewUserStatiscticsBean;
import com.brarilin.te.business.mypackage.view.activity.PackageActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.shake.view.TurntabletaActivity;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.common.ServiceConfigBean.FristBuyADBean;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.bean.AppPushBean;
import com.brarilin.te.common.bean.AppPushConfigBean;
import com.brarilin.te.common.bean.AppPushShowBean;
import com.brarilin.te.common.bean.OrderCouponBean;
import com.brarilin.te.common.bean.OrderCouponResultBean;
import com.brarilin.te.common.bean.PushRecommendAritcalBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.inter.AppPushListener;
import com.brarilin.te.common.inter.CallTranslatorListener;
import com.brarilin.te.common.inter.NewUserStaticsDataListener;
import com.brarilin.te.common.inter.PushRecommendArticalListener;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.common.widget.DoubliClickLinearLayout;
import com.brarilin.te.constant.AppPushType;
import com.brarilin.te.constant.UrlConstant;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state lives on the single instance from getInstrance, so every screen and callback shares
 * one queue, one busy flag and one delayed runnable.
 */
public class AppPushNotifyUtil {
    /**
     * True from the moment startAppPush begins until the queue is emptied or found empty;
     * producers only call startAppPush while it is false, so a banner already on screen is never
     * replaced by a new arrival.
     */
    private boolean startShowPush;
    /**
     * Display time handed to BaseActivity.addPopupWindow for every banner from startAppPush; its
     * unit is whatever addPopupWindow uses.
     */
    private static final int TIME = 5;
    /**
     * Parsed from the application's appPush config string by initData; once set it is never
     * reloaded, and most producers dereference it without a null check, so it must be loaded
     * before they run.
     */
    private AppPushConfigBean mAppPushConfigBean;
    /**
     * FIFO of pending banners; index 0 is the one being shown, and it stays in the list until its
     * timeout removes it or a click or close clears the whole list.
     */
    private ArrayList<AppPushShowBean> mAppPushShowBeanArrayList = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed first-buy runnable and the next-banner step after a
     * timeout both run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean isStartShowPush() {
        return startShowPush;
    }

    /**
     * Setting this to true from outside makes producers only enqueue, and nothing is shown until
     * startAppPush is called directly.
     */
    public void setStartShowPush(boolean startShowPush) {
        this.startShowPush = startShowPush;
    }


    private static AppPushNotifyUtil sAppPushNotifyUtil;

    private AppPushNotifyUtil() {
    }

    /**
     * Lazy singleton using double-checked locking on the class object; the constructor is private,
     * so this is the only way to get an instance.
     */
    public static AppPushNotifyUtil getInstrance() {
        if (sAppPushNotifyUtil == null) {
            synchronized (AppPushNotifyUtil.class) {
                if (sAppPushNotifyUtil == null) {
                    sAppPushNotifyUtil = new AppPushNotifyUtil();
                }
            }
        }
        return sAppPushNotifyUtil;
    }

    /**
     * Starts a fresh round: it drops anything queued and resets the busy flag before deciding
     * which producers apply. Items from the network-backed producers join the queue later, in
     * whatever order their responses arrive.
     */
    public void checkPushData(Context context) {
        mAppPushShowBeanArrayList.clear();
        startShowPush = false;
        // Config is parsed only on the first call that finds it missing; if the stored string is
        // empty, nothing is queued this round.
        if (mAppPushConfigBean == null && !initData(context)) {
            return;
        }
        TeApplication app = TeUtil.getTeApplication(context);
        // A logged-out user gets only the register banner; every other producer needs a logged-in
        // user.
        if (!TeUtil.isLogin(context)) {
            regiterAppPush(context);
        } else {
            UserStaticsEntity.UserStaticsInfo userStaticsInfo = app.getUserStaticsInfo();
            // First-call and first-buy depend on the cached user statistics; when they are not
            // loaded yet, both are skipped this round, while the coupon, return-coin and article
            // checks below still run.
            if (userStaticsInfo != null) {
                if (!userStaticsInfo.isOrdered()) {
                    fristCallAppPush(context);
                }
                if (!userStaticsInfo.isPurchased()) {
                    fristBuyAppPush(context);
                }
            }
            isShowCouponsAppPush(context);
            isShowReturnCoinAppPush(context);
            showRecommendArticalAppPush(context);
        }
    }

    /**
     * Shows the head of the queue without removing it, using the current top BaseActivity. When
     * there is no usable screen (none, or the IM page) or the queue is empty, it clears the busy
     * flag and returns, so the next producer can try again.
     */
    public void startAppPush(Context context) {
        startShowPush = true;
        BaseActivity activity = getBaseActivity();
        if (activity == null || mAppPushShowBeanArrayList.size() <= 0) {
            startShowPush = false;
            return;
        }
        TLog.e("startAppPush" + activity.getClass().getName());

        // Peeks rather than removes; MyAppPushListener.onTimeOut removes this same object later,
        // and a click or close clears everything.
        AppPushShowBean appPushShowBean = mAppPushShowBeanArrayList.get(0);
        MyAppPushListener myAppPushListener = new MyAppPushListener(context, appPushShowBean);
        // Sends one "A_app_push_show" analytics event labelled by type, and for articles the title
        // is added to the label. A type without a case here is still shown, just without the
        // event.
        switch (appPushShowBean.getAppPushType()) {
            case Register:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，注册");
                break;
            case FrisBuy:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，首购");
                break;
            case FristCall:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，首呼");
                break;
            case RecommendArtical:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，推荐文章:" + appPushShowBean.getTitle());
                break;
            case Shake:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，摇一摇");
                break;
            case Coupons:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，打折券");
                break;
            case Favorite:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，收藏的译员");
                break;
            case ReturnCoin:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(context, "A_app_push_show", "显示app内推送，返还巴币");
                break;
        }

        // Always uses the two-line layout; textNofify is not used by the queue.
        text2Nofify(activity, appPushShowBean.getTitle(), appPushShowBean.getContent(), TIME, myAppPushListener);
    }

    /**
     * Returns false and leaves the config null when the stored string is null or empty; otherwise
     * Gson maps the JSON onto AppPushConfigBean and the method returns true.
     */
    private boolean initData(Context context) {
        String appPush = TeUtil.getTeApplication(context).getConfigDataBean().getAppPush();
        if (!TextUtils.isEmpty(appPush)) {
            mAppPushConfigBean = new Gson().fromJson(appPush, AppPushConfigBean.class);
        } else {
            return false;
        }
        return true;
    }

    //注册app推送
    private void regiterAppPush(Context context) {
        // The check also writes the current time, so calling it counts as a showing even if the
        // banner is later dropped by a clear.
        if (isShowRegisterAppPush(context)) {
            AppPushBean registerBean = mAppPushConfigBean.getRegister();
            String curBeanTitle;
            String curBeanContent;
            // Chinese app language takes the title and text fields; any other language takes the
            // En variants. The same choice is repeated in every producer that reads
            // AppPushConfigBean.
            if (TeUtil.appLanguageIsChinese(context)) {
                curBeanTitle = registerBean.getTitle();
                curBeanContent = registerBean.getText();
            } else {
                curBeanTitle = registerBean.getTitleEn();
                curBeanContent = registerBean.getTextEn();
            }
            AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.Register, curBeanTitle, curBeanContent);
            mAppPushShowBeanArrayList.add(appPushShowBean);
            if (!startShowPush) {
                startAppPush(context);
            }
        }
    }

    //摇一摇
    public void shakeAppPush(Context context) {
        // Public entry point with no gate of its own: callers are expected to check
        // isShowShakeAppPush first, which also loads the config. This method records the shake
        // timestamp itself, since that check does not.
        AppPushBean shake = mAppPushConfigBean.getShake();
        String curBeanTitle;
        String curBeanContent;
        if (TeUtil.appLanguageIsChinese(context)) {
            curBeanTitle = shake.getTitle();
            curBeanContent = shake.getText();
        } else {
            curBeanTitle = shake.getTitleEn();
            curBeanContent = shake.getTextEn();
        }
        PreferenceHelper.write(context, "sp_app_config", "app_push_show_shake_push", System.currentTimeMillis());
        AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.Shake, curBeanTitle, curBeanContent);
        mAppPushShowBeanArrayList.add(appPushShowBean);
        if (!startShowPush) {
            startAppPush(context);
        }
    }

    //首购折扣或者券
    private void fristBuyAppPush(Context context) {
        // The gate's timestamp is written now, when the item is scheduled, not when it is finally
        // shown five minutes later.
        if (isShowFristBuyAppPush(context)) {
            AppPushBean orderDiscount = mAppPushConfigBean.getOrderDiscount();
            String curBeanTitle;
            String curBeanContent;
            if (TeUtil.appLanguageIsChinese(context)) {
                curBeanTitle = orderDiscount.getTitle();
                curBeanContent = orderDiscount.getText();
            } else {
                curBeanTitle = orderDiscount.getTitleEn();
                curBeanContent = orderDiscount.getTextEn();
            }
            AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.FrisBuy, curBeanTitle, curBeanContent);
            // Replaces any earlier pending first-buy runnable in the field, so cancleAppPush can
            // only remove the most recently posted one.
            mFristCallRunnable = new FristCallRunnable(context, appPushShowBean);
            // 1000 * 60 * 5 = 300000 ms, so the first-buy banner is enqueued five minutes after
            // checkPushData, if the runnable is not cancelled first.
            mHandler.postDelayed(mFristCallRunnable, 1000 * 60 * 5);
        }
    }

    /**
     * Removes the pending first-buy runnable from the handler; the field keeps its reference, and
     * nothing already queued or on screen is affected.
     */
    public void cancleAppPush() {
        if (mFristCallRunnable != null) {
            mHandler.removeCallbacks(mFristCallRunnable);
        }
    }


    /**
     * Set by fristBuyAppPush and cleared by the runnable only when it actually enqueued its item.
     */
    private FristCallRunnable mFristCallRunnable;

    /**
     * Deferred enqueue for the first-buy banner. It re-checks the user's state when it fires,
     * because login or purchase status may have changed during the delay.
     */
    private class FristCallRunnable implements Runnable {

        private Context mContext;
        private AppPushShowBean mAppPushShowBean;

        public FristCallRunnable(Context context, AppPushShowBean appPushShowBean) {
            mContext = context;
            mAppPushShowBean = appPushShowBean;
        }

        @Override
        public void run() {
            TeApplication app = TeUtil.getTeApplication(mContext);
            UserStaticsEntity.UserStaticsInfo userStaticsInfo = app.getUserStaticsInfo();
            // Enqueues only if the user is still logged in and has still not purchased; otherwise
            // the item is dropped and mFristCallRunnable keeps pointing at this spent runnable.
            if (TeUtil.isLogin(mContext) && userStaticsInfo != null && !userStaticsInfo.isPurchased()) {
                mAppPushShowBeanArrayList.add(mAppPushShowBean);
                if (!startShowPush) {
                    startAppPush(mContext);
                }
                mFristCallRunnable = null;
            }
        }
    }


    //首呼折扣
    private void fristCallAppPush(Context context) {
        // Queued immediately rather than delayed, unlike first-buy; it runs only for users whose
        // statistics say they have not ordered.
        if (isShowFristCallAppPush(context)) {
            AppPushBean callDiscount = mAppPushConfigBean.getCallDiscount();
            String curBeanTitle;
            String curBeanContent;
            if (TeUtil.appLanguageIsChinese(context)) {
                curBeanTitle = callDiscount.getTitle();
                curBeanContent = callDiscount.getText();
            } else {
                curBeanTitle = callDiscount.getTitleEn();
                curBeanContent = callDiscount.getTextEn();
            }
            AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.FristCall, curBeanTitle, curBeanContent);
            mAppPushShowBeanArrayList.add(appPushShowBean);
            if (!startShowPush) {
                startAppPush(context);
            }
        }
    }

    //收藏译员
    public void showCollectTranslatorAppPush(Context context, TranslatorInfoBean translatorInfoBean) {
        // The translator's user id itself is the preference key for the gate, so each translator
        // is limited on its own. The config must already be loaded.
        if (isShowCollectTranslatorAppPush(context, translatorInfoBean.getUserid())) {
            AppPushBean favorite = mAppPushConfigBean.getFavorite();
            String curBeanTitle;
            String curBeanContent;
            if (TeUtil.appLanguageIsChinese(context)) {
                curBeanTitle = favorite.getTitle();
                curBeanContent = favorite.getText();
            } else {
                curBeanTitle = favorite.getTitleEn();
                curBeanContent = favorite.getTextEn();
            }
            // Only the title is formatted; for example a title "Call %s" with user name N becomes
            // "Call N", while the content text is used as stored.
            if (curBeanTitle.contains("%s")) {
                String format = String.format(curBeanTitle, translatorInfoBean.getUserName());
                curBeanTitle = format;
            }

            AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.Favorite, curBeanTitle, curBeanContent, translatorInfoBean);
            mAppPushShowBeanArrayList.add(appPushShowBean);
            if (!startShowPush) {
                startAppPush(context);
            }
        }
    }

    //推荐文章
    private void showRecommendArticalAppPush(Context context) {
        // The gate writes its timestamp before the request, so a failed request still counts as
        // this round's article showing.
        if (!isShowRecommendAritcalAppPush(context)) {
            return;
        }
        // The response can hold up to three articles, pv, pub and important, and each non-null one
        // becomes its own queue entry in that order, carrying the ArticleBean for the click
        // handler. Titles and descriptions come from the article, not from the config.
        TeUtil.getPushRecommendArtical(context, new PushRecommendArticalListener() {
            @Override
            public void onSuccess(PushRecommendAritcalBean pushRecommendAritcalBean) {
                ArticleBean pvArticle = pushRecommendAritcalBean.getPvArticle();
                if (pvArticle != null) {
                    AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.RecommendArtical, pvArticle.getTitle(), pvArticle.getDescription(), pvArticle);
                    mAppPushShowBeanArrayList.add(appPushShowBean);
                }

                ArticleBean pubArticle = pushRecommendAritcalBean.getPubArticle();
                if (pubArticle != null) {
                    AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.RecommendArtical, pubArticle.getTitle(), pubArticle.getDescription(), pubArticle);
                    mAppPushShowBeanArrayList.add(appPushShowBean);
                }

                ArticleBean importantArticle = pushRecommendAritcalBean.getImportantArticle();
                if (importantArticle != null) {
                    AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.RecommendArtical, importantArticle.getTitle(), importantArticle.getDescription(), importantArticle);
                    mAppPushShowBeanArrayList.add(appPushShowBean);
                }

                // Starts showing only after all three have been added, so the first of them is
                // shown first when the queue was idle.
                if (!startShowPush) {
                    startAppPush(context);
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Returns null with no screen left, or while the IM page is on top, so banners never cover it.
     * Any other top activity must extend BaseActivity, or the cast throws ClassCastException.
     */
    private BaseActivity getBaseActivity() {

        Activity topActivity = AppManager.getInstance().getTopActivity();

        if (topActivity == null || topActivity.getClass().getName().equals(IMActivity.class.getCanonicalName())) {
            return null;//im页面不弹
        }
        BaseActivity activity = (BaseActivity) topActivity;

        return activity;
    }

    //文字popuwindow
    public void textNofify(final BaseActivity activity, String text, int time, final AppPushListener appPushListener) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.notifycation_app_common_text, null);
        ImageView ignore = inflate.findViewById(R.id.app_push_iv_ignore);
        TextView textView = inflate.findViewById(R.id.app_push_tv_content);
        textView.setText(text);
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                activity.canclePopuCountdown();
                if (appPushListener != null) {
                    appPushListener.onClickClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                activity.canclePopuCountdown();
                if (appPushListener != null) {
                    appPushListener.onClickContent();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // addPopupWindow owns display and timing; its timeout and dismiss callbacks are forwarded
        // to the listener unchanged.
        activity.addPopupWindow(inflate, time, new AppPopupwindowListener() {
            @Override
            public void onTimeOut() {
                if (appPushListener != null) {
                    appPushListener.onTimeOut();
                }
            }

            @Override
            public void onDismiss() {
                if (appPushListener != null) {
                    appPushListener.onDismiss();
                }
            }
        });
    }

    //文字popuwindow
    public void text2Nofify(final BaseActivity activity, String title, String text, int time, final AppPushListener appPushListener) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.notifycation_app_common_text_2, null);
        TextView titleView = inflate.findViewById(R.id.app_push_tv_content_1);
        TextView textView = inflate.findViewById(R.id.app_push_tv_content_2);
        DoubliClickLinearLayout notifycation_ll = inflate.findViewById(R.id.notifycation_ll);
        titleView.setText(title);
        // An empty or null body hides the second line, so only the title shows.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }

        // Uses the layout's single-click listener rather than setOnClickListener; the countdown is
        // cancelled before the listener runs.
        notifycation_ll.setSingleOnclickListener(new DoubliClickLinearLayout.SingleOnclickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                activity.canclePopuCountdown();
                if (appPushListener != null) {
                    appPushListener.onClickContent();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        notifycation_ll.setOnFlingListener(new DoubliClickLinearLayout.OnFlingListener() {
            @Override
            public void onFling(View view, DoubliClickLinearLayout.FlingDirect flingDirect) {
                // Only an upward fling counts as closing; flings in other directions do nothing
                // here.
                if (flingDirect == DoubliClickLinearLayout.FlingDirect.Top) {
                    activity.canclePopuCountdown();
                    if (appPushListener != null) {
                        appPushListener.onClickClose();
                    }
                }
            }
        });

        activity.addPopupWindow(inflate, time, new AppPopupwindowListener() {
            @Override
            public void onTimeOut() {
                if (appPushListener != null) {
                    appPushListener.onTimeOut();
                }
            }

            @Override
            public void onDismiss() {
                if (appPushListener != null) {
                    appPushListener.onDismiss();
                }
            }
        });
    }

    /**
     * Created per shown item by startAppPush. It decides both where a tap leads and how the shared
     * queue moves on: a tap or close ends the round, and a timeout shows the next item.
     */
    public class MyAppPushListener extends AppPushListener {
        private Context mContext;
        private AppPushShowBean mAppPushShowBean;

        public MyAppPushListener(Context context, AppPushShowBean appPushShowBean) {
            mContext = context;
            mAppPushShowBean = appPushShowBean;
        }

        @Override
        public void onClickContent() {
            //跳转
            Intent intent;
            // Each case logs an "A_app_push_click" event and then opens the screen for that type.
            // Types without a case open nothing but still clear the queue below.
            switch (mAppPushShowBean.getAppPushType()) {
                case Register:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，注册");
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    break;
                case FristCall:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，首呼");
                    intent = new Intent(mContext, CallGuideActivity.class);
                    mContext.startActivity(intent);
                    break;
                case FrisBuy:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，首购");
                    intent = new Intent(mContext, PackageWebViewActivity.class);
                    Bundle buyBundle = new Bundle();
                    String goodsId;
                    FristBuyADBean bean;
                    // Here the language test is a "zh" substring of the app language, unlike the
                    // appLanguageIsChinese check used when the banner was built. The matching
                    // first-buy ad JSON is parsed and its goodsId is passed as the "id" URL
                    // parameter.
                    if (TeUtil.getTeApplication(mContext).getAppLanguage().contains("zh")) {
                        goodsId = TeUtil.getTeApplication(mContext).getConfigDataBean().getFirstBuyAD();
                        bean = new Gson().fromJson(goodsId, FristBuyADBean.class);
                        goodsId = bean.getData().getGoodsId();

                    } else {
                        goodsId = TeUtil.getTeApplication(mContext).getConfigDataBean().getEnFirstBuyAD();
                        bean = new Gson().fromJson(goodsId, FristBuyADBean.class);
                        goodsId = bean.getData().getGoodsId();

                    }
                    HashMap<String, String> urlParam = new HashMap<>();
                    urlParam.put("id", goodsId);
                    String webUrl = TeUtil.formatUrl(mContext, "static/iTakeeasyH5/packageMall.html#/goodsInfo", urlParam, true);
                    buyBundle.putString("web_url", webUrl);
                    intent.putExtra(BaseActivity.BUNDLE, buyBundle);
                    mContext.startActivity(intent);
                    break;
                case Shake:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，摇一摇");
                    intent = new Intent(mContext, TurntabletaActivity.class);
                    Bundle shakeBundle = new Bundle();
                    webUrl = TeUtil.formatUrl(mContext, "static/iTakeeasyH5/packageMall.html#/turntableActivity", null, true);
                    shakeBundle.putString("web_url", webUrl);
                    intent.putExtra(BaseActivity.BUNDLE, shakeBundle);
                    mContext.startActivity(intent);
                    break;
                // The article URL is formatted twice: the true variant goes to "web_url" for
                // loading, the false variant to "article_url". The article's first image is passed
                // as "article_image", so getImageList() must hold at least one entry.
                case RecommendArtical:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，推荐文章:" + mAppPushShowBean.getTitle());
                    intent = new Intent(mContext, ArticleWebViewActivity.class);
                    ArticleBean articleBean = (ArticleBean) mAppPushShowBean.getData();
                    webUrl = TeUtil.formatUrl(mContext, articleBean.getArticleURL(), null, true);
                    Bundle articalBundle = new Bundle();
                    articalBundle.putString("web_url", webUrl);
                    articalBundle.putString("article_title", articleBean.getTitle());
                    String articleWebUrl = TeUtil.formatUrl(mContext, articleBean.getArticleURL(), null, false);
                    articalBundle.putString("article_url", articleWebUrl);
                    articalBundle.putString("article_text", articleBean.getTitle());
                    String articleImageUrl = TeUtil.formatUrl(mContext, articleBean.getImageList().get(0), null, false);
                    articalBundle.putString("article_image", articleImageUrl);
                    intent.putExtra(BaseActivity.BUNDLE, articalBundle);
                    mContext.startActivity(intent);
                    break;
                case Coupons:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，打折券");
                    intent = new Intent(mContext, CommonWebViewActivity.class);
                    webUrl = TeUtil.formatUrl(mContext, UrlConstant.HTTPURL_SALE_MALL, null, true);
                    Bundle Bundle = new Bundle();
                    Bundle.putString("web_url", webUrl);
                    intent.putExtra(BaseActivity.BUNDLE, Bundle);
                    mContext.startActivity(intent);
                    //清除小红点
                    if (RedPointLogic.getInstance().getValueByKey("usercenter_ordercoupon_red_point")) {
                        PreferenceHelper.write(mContext, "red_point_config", "usercenter_ordercoupon_red_point", TeUtil.getTeApplication(mContext).getUserStaticsInfo().getCouponCount());
                        RedPointLogic.getInstance().changeRedPointData("usercenter_ordercoupon_red_point", false);
                    }
                    break;
                case Favorite:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，收藏的译员");
                    final TranslatorInfoBean translatorInfoBean = (TranslatorInfoBean) mAppPushShowBean.getData();
                    // The IM page opens only after TeUtil.canCallTranslator allows a voice call.
                    // Running out of package leads to a shop dialog, and an existing order leads
                    // to a dialog whose right button opens the same IM page.
                    TeUtil.canCallTranslator(mContext, OrderType.Voice, new CallTranslatorListener() {
                        //打开界面
                        @Override
                        public void onSuccess() {
                            // The translator's language direction is split on "-": "A-B" gives
                            // src_lan_id "A" and tar_lan_id "B". A value without "-" leaves no
                            // split[1].
                            String[] split = translatorInfoBean.getLangDirection().split("-");
                            Intent intent = new Intent(mContext, IMActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("translator_id", translatorInfoBean.getUserid());
                            bundle.putSerializable("call_type", CallType.SPECIFIES);
                            bundle.putSerializable("order_type", OrderType.Voice);
                            bundle.putString("src_lan_id", split[0]);
                            bundle.putString("tar_lan_id", split[1]);
                            intent.putExtra(BaseActivity.BUNDLE, bundle);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onPackageInsufficient() {
                            String string = mContext.getResources().getString(R.string.call_no_package_tips);
                            final CommonDialog commonDialog = new CommonDialog(mContext);
                            commonDialog.setContent(mContext.getString(R.string.im_package_insufficient), string, mContext.getResources().getString(R.string.common_cancle), mContext.getResources().getString(R.string.common_go_shopping));
                            commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                                @Override
                                public void clickLeft(Dialog dialog) {

                                }

                                @Override
                                public void clickRight(Dialog dialog) {
                                    // The right button leads to the package mall page; the left
                                    // button does nothing beyond what the dialog itself does.
                                    Intent intent = new Intent(mContext, PackageWebViewActivity.class);
                                    String webUrl = TeUtil.formatUrl(mContext, UrlConstant.HTTPURL_PACKAGE_MALL, null, true);
                                    Bundle Bundle = new Bundle();
                                    Bundle.putString("web_url", webUrl);
                                    intent.putExtra(BaseActivity.BUNDLE, Bundle);
                                    mContext.startActivity(intent);
                                }
                            });
                            commonDialog.show();
                        }

                        @Override
                        public void onHasOrder() {
                            final CommonDialog commonDialog = new CommonDialog(mContext);
                            commonDialog.setContent(mContext.getString(R.string.base_call_has_order_title), mContext.getString(R.string.base_call_has_order_content),
                                    mContext.getString(R.string.base_call_has_order_left), mContext.getString(R.string.base_call_has_order_right));
                            commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                                @Override
                                public void clickLeft(Dialog dialog) {

                                }

                                @Override
                                public void clickRight(Dialog dialog) {

                                    // Same bundle as onSuccess: a specified-translator voice call
                                    // with the split language pair.
                                    String[] split = translatorInfoBean.getLangDirection().split("-");
                                    Intent intent = new Intent(mContext, IMActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("translator_id", translatorInfoBean.getUserid());
                                    bundle.putSerializable("call_type", CallType.SPECIFIES);
                                    bundle.putSerializable("order_type", OrderType.Voice);
                                    bundle.putString("src_lan_id", split[0]);
                                    bundle.putString("tar_lan_id", split[1]);
                                    intent.putExtra(BaseActivity.BUNDLE, bundle);
                                    mContext.startActivity(intent);
                                }
                            });
                            commonDialog.show();
                        }

                        //请求失败
                        @Override
                        public void onFail() {

                        }
                    });

                    break;
                case ReturnCoin:
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_app_push_click", "点击app内推送，返还巴币");
                    intent = new Intent(mContext, PackageActivity.class);
                    mContext.startActivity(intent);
                    break;
            }
            // Any tap ends the round: remaining queued banners are discarded, not shown later, and
            // producers may start a new banner immediately.
            mAppPushShowBeanArrayList.clear();
            startShowPush = false;
        }

        @Override
        public void onClickClose() {
            // Closing, by the icon or an upward fling, drops every queued banner, the same as a
            // tap.
            mAppPushShowBeanArrayList.clear();
            startShowPush = false;
        }

        @Override
        public void onTimeOut() {
            // Removes only this item; ArrayList.remove(Object) drops the first element equal to
            // it, which is normally the head.
            mAppPushShowBeanArrayList.remove(mAppPushShowBean);
            // After 200 ms startAppPush shows the new head, or clears the busy flag when the queue
            // is empty or no usable screen is on top.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAppPush(mContext);
                }
            }, 200);
        }
    }

    /**
     * The pattern shared by most gates: the config's push switch must be on and the stored time
     * must pass DateUtil.judgeIsTodayBefore, and on success the current time is stored right away.
     */
    private boolean isShowRegisterAppPush(Context context) {
        if (mAppPushConfigBean.getRegister().isPush()) {
            long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_register_push");
            if (DateUtil.judgeIsTodayBefore(timestamp)) {
                PreferenceHelper.write(context, "sp_app_config", "app_push_show_register_push", System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    /**
     * Public and safe to call before checkPushData because it loads the config itself. It only
     * reads the timestamp; shakeAppPush writes it.
     */
    public boolean isShowShakeAppPush(Context context) {
        if (mAppPushConfigBean == null && !initData(context)) {
            return false;
        }

        if (mAppPushConfigBean.getShake().isPush()) {
            long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_shake_push");
            if (DateUtil.judgeIsTodayBefore(timestamp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check-and-record pattern, keyed "app_push_show_frist_buy_push" and switched by the
     * orderDiscount config.
     */
    private boolean isShowFristBuyAppPush(Context context) {
        if (mAppPushConfigBean.getOrderDiscount().isPush()) {
            long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_frist_buy_push");
            if (DateUtil.judgeIsTodayBefore(timestamp)) {
                PreferenceHelper.write(context, "sp_app_config", "app_push_show_frist_buy_push", System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    /**
     * Same check-and-record pattern, keyed "app_push_show_frist_call_push" and switched by the
     * callDiscount config.
     */
    private boolean isShowFristCallAppPush(Context context) {
        if (mAppPushConfigBean.getCallDiscount().isPush()) {
            long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_frist_call_push");
            if (DateUtil.judgeIsTodayBefore(timestamp)) {
                PreferenceHelper.write(context, "sp_app_config", "app_push_show_frist_call_push", System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    /**
     * Has no config switch, so only the stored time decides whether articles are requested.
     */
    private boolean isShowRecommendAritcalAppPush(Context context) {
        long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_recommend_artical_push");
        if (DateUtil.judgeIsTodayBefore(timestamp)) {
            PreferenceHelper.write(context, "sp_app_config", "app_push_show_recommend_artical_push", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Per-translator variant with no config switch: the user id is the key, so favoriting
     * different translators is gated separately.
     */
    private boolean isShowCollectTranslatorAppPush(Context context, String userId) {
        long timestamp = PreferenceHelper.readLong(context, "sp_app_config", userId);
        if (DateUtil.judgeIsTodayBefore(timestamp)) {
            PreferenceHelper.write(context, "sp_app_config", userId, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Passing the gate only starts the coupon request, and the result says so even though no
     * banner may follow. The timestamp is written later, and only when a matching coupon is found,
     * so other results are requested again next round.
     */
    public boolean isShowCouponsAppPush(Context context) {
        if (mAppPushConfigBean.getCoupons().isPush()) {
            long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_show_coupons_push");
            if (DateUtil.judgeIsTodayBefore(timestamp)) {
                getCouponsData(context);
                return true;
            }
        }
        return false;
    }

    /**
     * Like the coupon gate: it starts the request and returns true, and the timestamp is written
     * only when the response confirms a return.
     */
    public boolean isShowReturnCoinAppPush(Context context) {
        long timestamp = PreferenceHelper.readLong(context, "sp_app_config", "app_push_return_coin_push");
        if (DateUtil.judgeIsTodayBefore(timestamp)) {
            getReturnCoin(context);
            return true;
        }
        return false;
    }

    //返还巴币
    private void getReturnCoin(Context context) {
        TeUtil.getNewUserStaticsData(context, new NewUserStaticsDataListener() {
            @Override
            public void onSuccess(NewUserStatiscticsBean newUserStatiscticsBean) {
                // Only a purchaseCoin value of exactly 1 queues the banner and records the time;
                // any other value or a failure leaves the gate open for the next round.
                if (newUserStatiscticsBean.getPurchaseCoin() == 1) {
                    showReturnCoinAppPush(context);
                    PreferenceHelper.write(context, "sp_app_config", "app_push_return_coin_push", System.currentTimeMillis());
                }
            }

            @Override
            public void onFail(int result, String msg) {

            }
        });
    }

    /**
     * Text comes from the config's purchaseCoin entry in the app's language; it is queued like the
     * other producers, so it waits behind any banner already shown.
     */
    private void showReturnCoinAppPush(Context context) {
        AppPushBean purchaseCoin = mAppPushConfigBean.getPurchaseCoin();
        String curBeanTitle;
        String curBeanContent;
        if (TeUtil.appLanguageIsChinese(context)) {
            curBeanTitle = purchaseCoin.getTitle();
            curBeanContent = purchaseCoin.getText();
        } else {
            curBeanTitle = purchaseCoin.getTitleEn();
            curBeanContent = purchaseCoin.getTextEn();
        }
        AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.ReturnCoin, curBeanTitle, curBeanContent);
        mAppPushShowBeanArrayList.add(appPushShowBean);
        if (!startShowPush) {
            startAppPush(context);
        }
    }

    //打折券
    private void getCouponsData(final Context context) {
        // The request is sent on the network scheduler and the result is handled on the main
        // thread, where the queue and busy flag are used.
        RetrofitUtlis.getInstance().getTeServceRetrofit()
                .getOrderCoupon(RetrofitUtlis.getDefaultParam(context))
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<OrderCouponResultBean>() {
                    @Override
                    public boolean doInBackground(OrderCouponResultBean orderCouponResultBean) {
                        return false;
                    }

                    @Override
                    public void onNext(@NonNull OrderCouponResultBean orderCouponResultBean) {
                        // Only result 1 is treated as success; any other value ends processing
                        // without a banner.
                        int result = orderCouponResultBean.getResult();
                        if (1 == result) {
                            ArrayList<OrderCouponBean> remainTimeLevelList = orderCouponResultBean.getData().getNewList();
                            boolean hasCoupon = false;
                            if (remainTimeLevelList != null && remainTimeLevelList.size() > 0) {
                                for (OrderCouponBean orderCouponBean : remainTimeLevelList) {
                                    // The coupon's lifetime in whole days is derived from its
                                    // timestamps: for example an expiry 7.5 days (648000000 ms)
                                    // after creation gives 648000000 / 86400000 = 7 after
                                    // truncation.
                                    long couponTime = orderCouponBean.getExpiredTime() - orderCouponBean.getCreateTime();
                                    int day = (int) (couponTime / 86400000L);
                                    // day + 1 - count == 1 reduces to count == day, so with day 7
                                    // the coupon matches when getExpiredDayCount() is 7, and
                                    // counts of 1, 3 and 5 match whatever the lifetime. The first
                                    // match stops the scan.
                                    if (day + 1 - orderCouponBean.getExpiredDayCount() == 1 || orderCouponBean.getExpiredDayCount() == 1 ||
                                            orderCouponBean.getExpiredDayCount() == 3 || orderCouponBean.getExpiredDayCount() == 5) {
                                        hasCoupon = true;
                                        break;
                                    }
                                }
                                // Recording the time before queuing means the coupon banner is
                                // gated even if it is later dropped by a tap or close on another
                                // banner.
                                if (hasCoupon) {
                                    PreferenceHelper.write(context, "sp_app_config", "app_push_show_coupons_push", System.currentTimeMillis());
                                    showCouponsAppPush(context);
                                }
                            }

                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged, leaving the coupon timestamp unwritten so the
                        // next round requests again.
                        TLog.d("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Text comes from the config's coupons entry in the app's language. The item carries no data,
     * because its click handler opens the fixed sale mall URL.
     */
    private void showCouponsAppPush(Context context) {
        AppPushBean coupons = mAppPushConfigBean.getCoupons();
        String curBeanTitle;
        String curBeanContent;
        if (TeUtil.appLanguageIsChinese(context)) {
            curBeanTitle = coupons.getTitle();
            curBeanContent = coupons.getText();
        } else {
            curBeanTitle = coupons.getTitleEn();
            curBeanContent = coupons.getTextEn();
        }
        AppPushShowBean appPushShowBean = new AppPushShowBean(AppPushType.Coupons, curBeanTitle, curBeanContent);
        mAppPushShowBeanArrayList.add(appPushShowBean);
        if (!startShowPush) {
            startAppPush(context);
        }
    }
}
