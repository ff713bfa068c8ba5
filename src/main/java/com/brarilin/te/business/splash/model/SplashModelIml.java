/*
 * Implements the splash model using preference storage and the network. Saved login JSON and the
 * language-specific ad list are read from preferences and parsed with Gson, and login is passed to
 * AccountLogic. The coupon request runs on the network scheduler; when it succeeds, a local push
 * is scheduled for each coupon that came from registration.
 */
package com.brarilin.te.business.splash.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.TLog;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.AutoLoginBean;
import com.brarilin.te.common.bean.AdContentBean;
import com.brarilin.te.common.bean.OrderCouponBean;
import com.brarilin.te.common.bean.OrderCouponResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.te.util.TeUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SplashModelIml implements SplashModel {

    @Override
    public AutoLoginBean getLoginData(Context context) {
        String sp_user_login_data = PreferenceHelper.readString(context, "sp_app_config",
                "user_login_data_new", "");
        TLog.e( sp_user_login_data);
        // An empty stored string means nothing is saved, so null is returned and no parsing is
        // attempted.
        if (TextUtils.isEmpty(sp_user_login_data)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(sp_user_login_data, AutoLoginBean.class);
        }
    }

    @Override
    public void login(Context context, AutoLoginBean autoLoginBean, AccountLogic.LoginListener loginListener) {
        AccountLogic.autoLogin(context, autoLoginBean, loginListener);
    }

    @Override
    public ArrayList<AdContentBean> getADData(Context context) {
        TeApplication teApplication = TeUtil.getTeApplication(context);
        String adJson = "";
        // The "zh" check comes first, and only "zh" and "en" languages have ad keys. For any other
        // language adJson stays empty and the method returns null rather than an empty list.
        if (teApplication.getAppLanguage().contains("zh")) {
            adJson = PreferenceHelper.readString(context, "service_config", "splash_ad_zh", "");
        } else if (teApplication.getAppLanguage().contains("en")) {
            adJson = PreferenceHelper.readString(context, "service_config", "splash_ad_en", "");
        }

        ArrayList<AdContentBean> adContentBeans = null;
        if (!TextUtils.isEmpty(adJson)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AdContentBean items rather than untyped maps.
            Type type = new TypeToken<ArrayList<AdContentBean>>() {
            }.getType();
            adContentBeans = new Gson().fromJson(adJson, type);
        }
        return adContentBeans;
    }

    /**
     * 发送新注册用户优惠券到期提醒
     */
    @Override
    public void discountLocalNotifycation(final Context context) {
        // The request is made on the network scheduler and results are delivered on an RxJava io
        // thread, not the main thread. The callback therefore does no view work.
        RetrofitUtlis.getInstance().getTeServceRetrofit().getOrderCoupon(RetrofitUtlis.getDefaultParam(context))
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .observeOn(Schedulers.io())
                .subscribe(new FlexObserver<OrderCouponResultBean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull OrderCouponResultBean orderCouponResultBean) {
                        // Only a result code of 1 is processed; any other code schedules nothing.
                        if (1 == orderCouponResultBean.getResult()) {
                            ArrayList<OrderCouponBean> newList = orderCouponResultBean.getData().getNewList();
                            if (newList != null && newList.size() > 0) {
                                for (OrderCouponBean orderCouponBean : newList) {
                                    if ("Register".equals(orderCouponBean.getCouponFrom())) {

                                        //优惠卷有效期(天)
                                        int day = (int) ((orderCouponBean.getExpiredTime() - orderCouponBean.getCreateTime()) / (24 * 60 * 60 * 1000));

                                        // Validity is (expired - created) milliseconds divided by
                                        // one day, truncated to whole days, and day1 subtracts the
                                        // coupon's expiredDayCount. For example, 7.5 days gives 7,
                                        // and with expiredDayCount 2, day1 is 5.
                                        int day1 = day - orderCouponBean.getExpiredDayCount();

                                        // One local push is created for each registration coupon,
                                        // using the day offset and the coupon's data.
                                        TeUtil.creatRegistCouponLocalPush(context, day1, orderCouponBean.getCouponData());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public boolean doInBackground(OrderCouponResultBean data) {
                        return false;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged, so no reminder is scheduled on failure.
                        TLog.d("");
                    }
                });
    }

}
