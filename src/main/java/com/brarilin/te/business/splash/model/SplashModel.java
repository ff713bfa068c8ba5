/*
 * Data operations the splash flow uses: reading saved auto-login data, logging in with a listener
 * callback, loading the language's splash ad list, and scheduling a coupon reminder.
 */
package com.brarilin.te.business.splash.model;

import android.content.Context;

import com.brarilin.te.business.account.login.bean.AutoLoginBean;
import com.brarilin.te.common.bean.AdContentBean;
import com.brarilin.te.common.logic.AccountLogic;

import java.util.ArrayList;

public interface SplashModel {
    AutoLoginBean getLoginData(Context context);

    void login(Context context, AutoLoginBean autoLoginBean, AccountLogic.LoginListener loginListener);

    ArrayList<AdContentBean> getADData(Context context);

    void discountLocalNotifycation(Context context);
}
