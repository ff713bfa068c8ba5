/*
 * Answers questions about the current user's language packages, held in
 * PApplication.application.mUserBean.packages, and refreshes that list from the server. isPicVip
 * and isImVip check one language for a package that is active now and has remaining picture or IM
 * uses. isPicUse and isIMUse return the remaining count of the first active package of any
 * language. getPackageList and usablePackageList post the default parameters to the same
 * package-list endpoint and replace the stored list when the result is "1". The checks only see
 * what the last refresh stored, so a refresh must finish before they reflect the server.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.LanguageBean;
import com.fenlera.iol8te.te.http.bean.PackageBean;
import com.fenlera.iol8te.te.http.result.UsePackageListResult;
import com.fenlera.iol8te.te.utils.TimeUtils;

import java.util.ArrayList;

public class PackageLogic {
    /**
     * @Description 判断用户是否购买语言套餐
     */
    public static boolean isPicVip(String langId) {
        boolean mark = false;
        if (PApplication.application.mUserBean != null) {
            ArrayList<PackageBean> packages = PApplication.application.mUserBean.packages;
            if (packages != null && packages.size() > 0) {
                for (PackageBean bean : packages) {
                    if (langId.equalsIgnoreCase(bean.langId)) {
                        if (TimeUtils.containTime(bean.beginTime, bean.endTime)) { // 包含当前时间
                            if (Integer.valueOf(bean.picTimes) > 0) {
                                mark = true;
                                break;
                            }
                        }
                    }
                }

            }
        }
        return mark;
    }

    /**
     * @Description 判断用户是否购买语言套餐
     */
    public static boolean isImVip(String langId) {
        boolean mark = false;
        ArrayList<PackageBean> packages = PApplication.application.mUserBean.packages;
        if (packages != null && packages.size() > 0) {

            for (PackageBean bean : packages) {
                if (langId.equalsIgnoreCase(bean.langId)) {
                    if (TimeUtils.containTime(bean.beginTime, bean.endTime)) {
                        //包含当前时间
                        if (Integer.valueOf(bean.imTimes) > 0) {
                            mark = true;
                            break;
                        }
                    }
                }

            }
        }
        return mark;
    }

    /**
     * @return 套餐余额
     * @Description 判断套餐是否可用
     */
    public static int isPicUse() {
        int num = 0;
        ArrayList<PackageBean> packages = PApplication.application.mUserBean.packages;
        if (packages != null && packages.size() > 0) {
            for (PackageBean bean : packages) {

                if (TimeUtils.containTime(bean.beginTime, bean.endTime)) { // 包含当前时间
                    if (Integer.valueOf(bean.picTimes) > 0) {
                        num = Integer.valueOf(bean.picTimes);
                        break;
                    }
                }

            }
        }
        return num;
    }

    /**
     * @return 套餐余额
     * @Description 判断套餐是否可用
     */
    public static int isIMUse() {
        int num = 0;
        ArrayList<PackageBean> packages = PApplication.application.mUserBean.packages;
        if (packages != null && packages.size() > 0) {
            for (PackageBean bean : packages) {
                if (TimeUtils.containTime(bean.beginTime, bean.endTime)) {
                    //包含当前时间
                    if (Integer.valueOf(bean.imTimes) > 0) {
                        num = Integer.valueOf(bean.imTimes);
                        break;
                    }
                }

            }
        }
        return num;
    }

    /**
     * @Description 获取用户套餐
     */
    public static void getPackageList(final Context ctx) {
        if (PApplication.application.mUserBean != null) {
            JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_ONUSEPACKAGE_LIST), JSON.toJSONString(HttpCore.getDefaultParam(ctx)), UsePackageListResult.class, new Response.Listener<UsePackageListResult>() {

                @Override
                public void onResponse(UsePackageListResult response) {
                    if (response != null  && "1".equalsIgnoreCase(response.result)) {
                        PApplication.application.mUserBean.packages = response.data.packages;
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * On result "1" with a user present, replaces packages and hasAlreadyBuyPackage. For each
     * package, it sets status "0" on langPicList entries with the same langId when picTimes is
     * positive, and on langImList entries when imTimes is positive. Statuses are only ever set to
     * "0" here, never reset. successDo runs only in that case. Any other result shows response.msg
     * and calls neither callback, and a network error shows a toast and calls errorDo.
     */
    public static void usablePackageList(final Context ctx, final PackageListener listener) {
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_ONUSEPACKAGE_LIST), JSON.toJSONString(HttpCore.getDefaultParam(ctx)), UsePackageListResult.class, new Response.Listener<UsePackageListResult>() {

            @Override
            public void onResponse(UsePackageListResult response) {
                if (response != null) {
                    if ("1".equalsIgnoreCase(response.result)) {
                        if (PApplication.application.mUserBean != null) {
                            PApplication.application.mUserBean.packages = response.data.packages;
                            PApplication.application.mUserBean.hasAlreadyBuyPackage = response.data.hasAlreadyBuyPackage;
                            if (PApplication.application.mUserBean.packages != null) {
                                for (PackageBean bean : PApplication.application.mUserBean.packages) {
                                    // langPicList and langImList are iterated without null checks,
                                    // so they must be non-null whenever packages is.
                                    for (LanguageBean lanBean : PApplication.application.mUserBean.langPicList) {
                                        if (lanBean.langId.equalsIgnoreCase(bean.langId)) {
                                            if (Integer.valueOf(bean.picTimes) > 0) {
                                                lanBean.status = "0";
                                            }

                                        }
                                    }
                                }
                                for (PackageBean bean : PApplication.application.mUserBean.packages) {
                                    for (LanguageBean lanBean : PApplication.application.mUserBean.langImList) {
                                        if (lanBean.langId.equalsIgnoreCase(bean.langId)) {
                                            if (Integer.valueOf(bean.imTimes) > 0) {
                                                lanBean.status = "0";
                                            }

                                        }
                                    }
                                }
                            }

                            if (listener != null) {
                                listener.successDo();
                            }
                        }
                    } else {
                        JToastUtils.showShort(ctx, response.msg);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                JToastUtils.showShort(ctx, R.string.net_error);
                if (listener != null) {
                    listener.errorDo();
                }
            }
        });
    }

    /**
     * Callbacks for usablePackageList; a null listener is allowed and simply not called.
     */
    public interface PackageListener {
        void successDo();

        void errorDo();
    }
}
