/*
 * Static helpers used across the app; most read or write state held on the TeApplication instance
 * that getTeApplication reaches. The request helpers build a default parameter map with
 * RetrofitUtlis and run the call on the network scheduler. They deliver results on the main
 * thread, store the response on the application and then notify the caller's listener. The two
 * user statistics requests share one retry counter, so a success or a final failure in either
 * resets it for both. The lookup helpers map the same language IDs ("1" to "7", "10" to "13" and
 * "20") to drawables, country tags and locale codes, each with its own fallback.
 */
package com.brarilin.te.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.HttpUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.iolht.core.IolHt;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.main.bean.NewUserStatiscticsBean;
import com.brarilin.te.business.main.bean.NewUserStatiscticsReslutBean;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.bean.LanguageBean;
import com.brarilin.te.common.bean.PushRecommendAritcalReusltBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.inter.CallTranslatorListener;
import com.brarilin.te.common.inter.NewUserStaticsDataListener;
import com.brarilin.te.common.inter.PushRecommendArticalListener;
import com.brarilin.te.common.inter.UserStaticsDataListener;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.constant.UrlConstant;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TeUtil {
    /**
     * Changed only inside the statistics observers, which run on the main thread after observeOn;
     * once it reaches 3 the next failure stops retrying, so one call makes at most four requests.
     */
    private static int mAttemptTime = 0;//已重试的次数，最多重试3次


    // 注册之后若干天的通知
    private static final long register_coupon_7_notify_id = 300001;
    /**
     * Serves as both the builder ID and the notification ID of the 12-day reminder in
     * creatRegistCouponLocalPush, just as the 7-day constant does for the 7-day reminder.
     */
    private static final long register_coupon_12_notify_id = 300002;


    /**
     * Builds a request URL by appending the query string from HttpUtil.getParams, and prefixes
     * UrlConstant.HOST when url does not contain "http" anywhere. When code is true the default
     * parameters come first and the caller's entries replace defaults with the same key, because
     * they are put last. Example with non-empty params: "user/info" gives HOST + "user/info?" +
     * params; "user/info?a=1" gives HOST + "user/info?a=1&" + params; "user/info?" gives HOST +
     * "user/info?" + params.
     */
    public static String formatUrl(Context context,String url, HashMap<String, String> parameter, boolean code) {
        if (code) {
            Map<String, String> param = RetrofitUtlis.getDefaultParam(context);
            if (parameter != null) {
                param.putAll(parameter);
            }
            // The caller's map is copied into param rather than modified, and the local reference
            // now points at the merged map; the cast matches getDefaultParam, whose result this
            // class also assigns to HashMap variables without a cast.
            parameter = (HashMap<String, String>) param;
        }

        String params = "";
        if (parameter != null) {
            params = HttpUtil.getParams(parameter);
        }

        // A "?" at the very end means the query is already open, so params go straight after it
        // instead of after "&".
        if (url != null && url.contains("http")) {
            if (url.contains("?")) {
                if (url.indexOf("?") == url.length() - 1) {
                    url = url + params;
                } else {
                    url = url + "&" + params;
                }
            } else {
                // With no parameters an absolute URL comes back unchanged, without a dangling "?".
                if (!TextUtils.isEmpty(params)) {
                    url = url + "?" + params;
                }
            }
        } else {
            // Relative path: every branch below prefixes HOST, and url must be non-null here
            // because contains is called on it.
            if (url.contains("?")) {
                if (url.indexOf("?") == url.length() - 1) {
                    url = UrlConstant.HOST + url + params;
                } else {
                    url = UrlConstant.HOST + url + "&" + params;
                }
            } else {
                if (TextUtils.isEmpty(params)) {
                    url = UrlConstant.HOST + url;
                } else {
                    url = UrlConstant.HOST + url + "?" + params;
                }
            }
        }
        return url;
    }

    /**
     * Logged in means the application holds a user whose ID is non-empty; a UserBean with a null
     * or empty ID counts as logged out.
     */
    public static boolean isLogin(Context context) {
        UserBean userBean = ((TeApplication) context.getApplicationContext()).getUserBean();
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserId())) {
            return true;
        }
        return false;
    }

    //判断当前App界面语言是否是中文
    public static boolean appLanguageIsChinese(Context mActivity) {
        // Matches by substring, so any language tag containing "zh", such as "zh-CN" or "zh-TW",
        // returns true.
        String language = getTeApplication(mActivity).getAppLanguage();
        if (language.contains("zh")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Linear scan of the application's language list that returns the name of the first entry
     * whose ID equals id. It returns "" when nothing matches, including when id is null.
     */
    public static String lanNameById(Context context, String id) {
        ArrayList<LanguageBean> languageBeanArrayList = ((TeApplication) context.getApplicationContext()).getLanguageBeanArrayList();
        for (LanguageBean languageBean : languageBeanArrayList
                ) {
            if (languageBean.getLangId().equals(id)) {
                return languageBean.getLangName();
            }

        }
        return "";
    }

    /**
     * Reverse of lanNameById: the first entry whose name equals name gives its ID, otherwise "".
     */
    public static String lanIdByName(Context context, String name) {
        ArrayList<LanguageBean> languageBeanArrayList = ((TeApplication) context.getApplicationContext()).getLanguageBeanArrayList();
        for (LanguageBean languageBean : languageBeanArrayList
                ) {
            if (languageBean.getLangName().equals(name)) {
                return languageBean.getLangId();
            }
        }
        return "";
    }


    /**
     * The context must be the TeApplication object itself, because it is cast directly rather than
     * through getApplicationContext; an Activity would throw ClassCastException. The method clears
     * the in-memory user and statistics, removes the two stored login keys, then logs out of IM.
     */
    public static void loginOut(Context context) {

        TeApplication teApplication = (TeApplication) context;
        teApplication.setUserBean(null);
        teApplication.setUserStaticsInfo(null);
        PreferenceHelper.remove(context, "sp_app_config", "user_login_data_new");
        PreferenceHelper.remove(context, "sp_app_config", "user_data");

        //执行IM退出
        ImManager.getIntance().imLoginOut();
    }

    public static TeApplication getTeApplication(Context context) {

        // Accepts any Context, since the application object is always reached through
        // getApplicationContext.
        return (TeApplication) context.getApplicationContext();
    }

    /**
     * 倒计时格式输化,例： 13：24
     */
    public static String switchHangupString(String rule, long alreadyTime) {
        // Example: alreadyTime 804000 ms gives 804000 / 60 / 1000 = 13 minutes and 804000 / 1000 %
        // 60 = 804 % 60 = 24 seconds, so a rule of "%02d:%02d" yields "13:24"; minutes are not
        // capped at 59.
        long minutes = (alreadyTime / 60) / 1000;//分钟数
        long seconds = (alreadyTime / 1000) % 60;//分钟后剩余的秒数
        return String.format(rule, minutes, seconds);

    }

    /**
     * 对缓存图片进行处理，没缓存则下载缓存，有缓存则不管
     *
     * @param url
     * @param path
     */
    public static void downFile(String url, String path) {
        File cacheFile = new File(path);
        // A file that exists but is empty counts as not cached and is downloaded again to the same
        // path.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            //已有缓存，不再下载
        } else {
            // Every callback is empty, so callers learn of the outcome only through the file at
            // path.
            OkHttpUtils.getOkHttp().fileDownPost(url, null, path, new OKFileCallBack() {
                @Override
                public void progress(int progress) {

                }

                @Override
                public void success() {
                }

                @Override
                public void fail() {

                }
            });
        }
    }

    /**
     * 获取用户统计数据
     */
    public static void getUserStaticsData(final Context context, final UserStaticsDataListener userStaticsDataListener) {


        // Only the default parameters are sent; the endpoint path "v6/coin/statistics" is passed
        // alongside them.
        Map<String, String> param = RetrofitUtlis.getDefaultParam(context);

        // The request runs on ThreadManager's network scheduler and is delivered on the main
        // thread, so the toasts and listener callbacks below run on the UI thread.
        RetrofitUtlis.getInstance().getTeServceRetrofit().getUserStatics("v6/coin/statistics", param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<UserStaticsEntity>() {
                    @Override
                    public void onNext(@NonNull UserStaticsEntity userStaticsEntity) {
                        // Result 1 is success: the counter resets and the data is stored on the
                        // application before the listener runs, so a listener can read it back
                        // from there as canCallTranslator does.
                        if (1 == userStaticsEntity.getResult()) {
                            mAttemptTime = 0;
                            UserStaticsEntity.UserStaticsInfo userStaticsInfo = userStaticsEntity.getData();

                            TeUtil.getTeApplication(context).setUserStaticsInfo(userStaticsInfo);
                            if (null != userStaticsDataListener) {
                                userStaticsDataListener.onSuccess(userStaticsInfo);
                            }
                        } else {
                            // A non-success result is retried like a network error by calling this
                            // method again with the same context and listener. Trace: the counter
                            // goes 0 to 1, 1 to 2 and 2 to 3, giving three retries; at 3 the
                            // failure is reported with code 0 and the server message, and the
                            // counter returns to 0.
                            if (mAttemptTime < 3) {
                                mAttemptTime++;
                                TeUtil.getUserStaticsData(context, userStaticsDataListener);
                            } else {
                                mAttemptTime = 0;
                                if (null != userStaticsDataListener) {
                                    userStaticsDataListener.onFail(0, userStaticsEntity.getMsg());
                                }
                                ToastUtil.showMessage(userStaticsEntity.getMsg());

                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Transport errors use the same retry sequence, but the final failure
                        // reports code -1 with an empty message and shows the generic busy-network
                        // string.
                        if (mAttemptTime < 3) {
                            mAttemptTime++;
                            TeUtil.getUserStaticsData(context, userStaticsDataListener);
                        } else {
                            mAttemptTime = 0;
                            if (null != userStaticsDataListener) {
                                userStaticsDataListener.onFail(-1, "");
                            }
                            ToastUtil.showMessage(R.string.common_net_busy);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public boolean doInBackground(UserStaticsEntity userStaticsEntity) {
                        return false;
                    }
                });
    }

    /**
     * 新版本获取用户统计数据
     */
    public static void getNewUserStaticsData(final Context context, final NewUserStaticsDataListener dataListener) {

        // Mirrors getUserStaticsData but stores a NewUserStatiscticsBean through
        // setNewUserStaticsInfo. It shares mAttemptTime with that method, so overlapping calls to
        // both count against one budget.
        HashMap<String, String> map = RetrofitUtlis.getDefaultParam(context);

        RetrofitUtlis.getInstance().getTeServceRetrofit().getNewUserStatistics(map)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<NewUserStatiscticsReslutBean>() {

                    @Override
                    public void onNext(@NonNull NewUserStatiscticsReslutBean resultBean) {

                        // Result 1 resets the shared counter and stores the new-format statistics
                        // on the application before the listener is told.
                        if (1 == resultBean.getResult()) {
                            mAttemptTime = 0;
                            NewUserStatiscticsBean bean = resultBean.getData();

                            TeUtil.getTeApplication(context).setNewUserStaticsInfo(bean);

                            if (null != dataListener) {
                                dataListener.onSuccess(bean);
                            }
                        } else {
                            // Up to three re-requests, then onFail(0, message) plus a toast of the
                            // server message.
                            if (mAttemptTime < 3) {
                                mAttemptTime++;
                                TeUtil.getNewUserStaticsData(context, dataListener);
                            } else {
                                mAttemptTime = 0;
                                if (null != dataListener) {
                                    dataListener.onFail(0, resultBean.getMsg());
                                }
                                ToastUtil.showMessage(resultBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Transport errors draw on the same budget and end in onFail(-1, "") and
                        // the busy-network toast.
                        if (mAttemptTime < 3) {
                            mAttemptTime++;
                            TeUtil.getNewUserStaticsData(context, dataListener);
                        } else {
                            mAttemptTime = 0;
                            if (null != dataListener) {
                                dataListener.onFail(-1, "");
                            }
                            ToastUtil.showMessage(R.string.common_net_busy);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public boolean doInBackground(NewUserStatiscticsReslutBean object) {
                        return false;
                    }


                });
    }

    /**
     * 返回三个随机语言ID的方法
     */
    public static String getMulLanId() {
        // Each of "2", "3" and "7" is returned with equal chance, since nextInt(3) yields 0, 1 or
        // 2.
        String[] idArray = new String[]{"2", "3", "7"};
        Random random = new Random();
        int index = random.nextInt(3);
        return idArray[index];
    }

    public static boolean judgeUpdateTips(Context context) {
        // Returns true unless a stored timestamp exists and falls on today's date; a value of 0 or
        // less counts as never shown. The method only reads the time and does not record that the
        // tip was shown.
        long lastTips = PreferenceHelper.readLong(context, "sp_app_config", "apk_updata_tips");
        boolean tipsFlag = true;
        if (lastTips > 0) {
            Date date = new Date(lastTips);
            // The tip is suppressed when the stored time and now fall on the same day (year, month
            // and day of the month), in local time.
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();
            long now = System.currentTimeMillis();
            Date date2 = new Date(now);
            int day2 = date2.getDate();
            int month2 = date2.getMonth();
            int year2 = date2.getYear();

            if (year2 == year && month2 == month && day2 == day) {
                tipsFlag = false;
            }
        }
        return tipsFlag;

    }

    /**
     * 设置本地通知
     *
     * @param context
     * @param time
     * @param code
     */
    public static void creatRegistCouponLocalPush(Context context, int time, String code) {
        // 86,400,000 ms. The products (7 - time) * oneDay and (12 - time) * oneDay are computed in
        // int and stay in range while 12 - time is at most 24, before widening to long in the
        // addition.
        final int oneDay = 1000 * 60 * 60 * 24;
        JPushLocalNotification localNotification = new JPushLocalNotification();
        // time counts days already passed, and the reminders land on day 7 and day 12. Example:
        // time 3 schedules the 7-day reminder in 4 days and the 12-day reminder in 9 days; time 9
        // schedules only the 12-day one, in 3 days; time 12 or more schedules nothing.
        if (time < 7) {
            // code is inserted with String.format, so the string resource needs a matching format
            // specifier for the code to appear.
            String content = String.format(context.getResources().getString(R.string.notification_register_order_coupon_7_day), code);
            localNotification.setBuilderId(register_coupon_7_notify_id);
            localNotification.setContent(content);
            localNotification.setTitle(context.getResources().getString(R.string.te_app_name));
            localNotification.setNotificationId(register_coupon_7_notify_id);
            localNotification.setBroadcastTime(System.currentTimeMillis() + (7 - time) * oneDay);
            JPushInterface.addLocalNotification(context, localNotification);
        }
        // This check is independent of the first, so any time below 7 schedules both reminders.
        if (time < 12) {
            String content = String.format(context.getResources().getString(R.string.notification_register_order_coupon_12_day), code);
            JPushLocalNotification
                    localNotification2 = new JPushLocalNotification();
            // Uses a separate notification object and an ID distinct from the 7-day reminder.
            localNotification2.setBuilderId(register_coupon_12_notify_id);
            localNotification2.setContent(content);
            localNotification2.setTitle(context.getResources().getString(R.string.te_app_name));
            localNotification2.setNotificationId(register_coupon_12_notify_id);
            localNotification2.setBroadcastTime(System.currentTimeMillis() + (12 - time) * oneDay);
            JPushInterface.addLocalNotification(context, localNotification2);
        }

    }

    /**
     * Picks one of two waiting-screen drawables for the language ID at random and stores the
     * chosen resource ID under "last_callwait_bg_id" before returning it. Unknown IDs, including
     * null, fall back to the set for "1" when the app language contains "zh" and to the set for
     * "2" otherwise.
     */
    public static int getIMBackgroup(Context context, String lanId) {
        Random random = new Random();
        Map<String, Integer[]> map = new HashMap<>();
        map.put("1", new Integer[]{R.drawable.im_call_wait_zh_1, R.drawable.im_call_wait_zh_2});
        map.put("2", new Integer[]{R.drawable.im_call_wait_en_1, R.drawable.im_call_wait_en_2});
        map.put("3", new Integer[]{R.drawable.im_call_wait_ri_1, R.drawable.im_call_wait_ri_2});
        map.put("4", new Integer[]{R.drawable.im_call_wait_fa_1, R.drawable.im_call_wait_fa_2});
        map.put("5", new Integer[]{R.drawable.im_call_wait_de_1, R.drawable.im_call_wait_de_2});
        map.put("6", new Integer[]{R.drawable.im_call_wait_e_1, R.drawable.im_call_wait_e_2});
        map.put("7", new Integer[]{R.drawable.im_call_wait_han_1, R.drawable.im_call_wait_han_2});
        map.put("10", new Integer[]{R.drawable.im_call_wait_yida_1, R.drawable.im_call_wait_yida_2});
        map.put("11", new Integer[]{R.drawable.im_call_wait_xiban_1, R.drawable.im_call_wait_xiban_2});
        map.put("12", new Integer[]{R.drawable.im_call_wait_putao_1, R.drawable.im_call_wait_putao_2});
        map.put("13", new Integer[]{R.drawable.im_call_wait_ala_1, R.drawable.im_call_wait_ala_2});
        map.put("20", new Integer[]{R.drawable.im_call_wait_tai_1, R.drawable.im_call_wait_tai_2});

        Integer[] integers;
        if (map.containsKey(lanId)) {
            integers = map.get(lanId);
        } else {
            //app设置语言
            String language = getTeApplication(context).getAppLanguage();
            if (language.contains("zh")) {
                integers = map.get("1");
            } else {
                integers = map.get("2");
            }
        }
        // Every array holds exactly two entries, so nextInt(2) yields index 0 or 1 within bounds.
        Integer integer = integers[random.nextInt(2)];
        //记录上次拨打界面的背景
        PreferenceHelper.write(context, "sp_app_config", "last_callwait_bg_id", integer.intValue());
        return integer;

    }

    public static boolean judgeShowAppEvaluate(Context context) {

        // True only when the stored value is exactly 3 or exactly 10, so the prompt shows at those
        // two points and not at later values; a missing entry reads as 0 and gives false.
        int callTime = PreferenceHelper.readInt(context, "sp_app_config", "total_call_time", 0);
        if (callTime == 3 || callTime == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否在中国大陆范围内
     *
     * @param context
     * @return
     */
    public static boolean isItmainlandChina(Context context) {
        // Returns true when the current country equals "中国" and the current province is not in the
        // configured exclusion list; any other country returns false.
        String currentCountry = TeUtil.getTeApplication(context).getCurrentCountry();
        String currentProvince = TeUtil.getTeApplication(context).getProvince();
        String excludeProvince = TeUtil.getTeApplication(context).getConfigDataBean().getExcludeProvince();
        //将接口返回的json 数组转化为list
        Type type = new TypeToken<ArrayList<String>>() {{
        }}.getType();
        // Gson returns null for a null or empty JSON string, and then no province is excluded.
        ArrayList<String> list = new Gson().fromJson(excludeProvince, type);
        if ("中国".equals(currentCountry)) {
            //在中国但不在中国大陆范围内
            if (null != list) {
                for (String province : list
                        ) {
                    // Exact string equality: the current province must match a list entry
                    // character for character to be excluded.
                    if (province.equals(currentProvince)) {
                        return false;
                    }

                }

            }
            return true;

        } else {
            return false;
        }

    }


    public static void getPushRecommendArtical(Context context, final PushRecommendArticalListener pushRecommendArticalListener) {

        HashMap<String, String> map = RetrofitUtlis.getDefaultParam(context);

        // Unlike the statistics requests this one neither retries nor stores anything. The
        // listener gets the data on result 1 and onFail on any other result or error, and it is
        // called without a null check, so it must not be null.
        RetrofitUtlis.getInstance().getTeServceRetrofit().getPushRecommendArticals(map)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<PushRecommendAritcalReusltBean>() {


                    @Override
                    public void onNext(@NonNull PushRecommendAritcalReusltBean resultBean) {
                        if (1 == resultBean.getResult()) {
                            pushRecommendArticalListener.onSuccess(resultBean.getData());
                        } else {
                            pushRecommendArticalListener.onFail();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        pushRecommendArticalListener.onFail();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public boolean doInBackground(PushRecommendAritcalReusltBean object) {
                        return false;
                    }


                });
    }

    //发送异常挂断
    public static void sendExceptionHangup() {
        // Posts a plain String event on the default EventBus, so subscribers receive it through a
        // String-typed handler and must compare its value.
        EventBus.getDefault().post("exception_hangup");
    }

    //判断能不能拨打译员
    public static void canCallTranslator(Context context, OrderType orderType, CallTranslatorListener callTranslatorListener) {

        // Decides from cached statistics only, with no network call; if getUserStaticsData has not
        // stored them, the caller gets onFail and a busy-network toast. The checks run in order:
        // statistics present, remaining quota for the order type, then whether a call is already
        // active.
        UserStaticsEntity.UserStaticsInfo userStaticsInfo = TeUtil.getTeApplication(context).getUserStaticsInfo();
        if (null != userStaticsInfo) {
            // Every order type other than Voice is checked against the text quota.
            if (orderType != OrderType.Voice) {
                //拨打文本需要文字剩余时间大于0
                if (userStaticsInfo.getTextTime() <= 0) {
                    callTranslatorListener.onPackageInsufficient();
                } else {
                    judgeHasFristContent(context, orderType, callTranslatorListener);
                }
            } else {
                //拨打语音需要语音剩余时间大于0
                if (userStaticsInfo.getTime() <= 0) {
                    callTranslatorListener.onPackageInsufficient();
                } else {
                    judgeHasFristContent(context, orderType, callTranslatorListener);

                }
            }
        } else {
            callTranslatorListener.onFail();
            ToastUtil.showMessage(R.string.common_net_busy);
        }

    }

    //上一个呼叫还在等待接单或通话中（如留言后关掉了通话界面）时是已有订单，否则可以呼叫
    private static void judgeHasFristContent(Context context, OrderType orderType, CallTranslatorListener callTranslatorListener) {
        // Either waiting for acceptance or being in a conversation on the IolHt singleton counts
        // as an existing order, which gives onHasOrder instead of onSuccess.
        if (IolHt.getInstance().isStartCallAndWait() || IolHt.getInstance().isConversation()) {
            callTranslatorListener.onHasOrder();
        } else {
            callTranslatorListener.onSuccess();
        }
    }

    public static int getIconAccordingLanId(String lanId) {
        // Covers the same twelve language IDs as getIMBackgroup; the lookup result is unboxed on
        // return, so lanId must be one of them.
        Map<String, Integer> map = new HashMap<>();
        map.put("1", R.drawable.main_fg_zh);
        map.put("2", R.drawable.main_fg_en);
        map.put("3", R.drawable.main_fg_ja);
        map.put("4", R.drawable.main_fg_fr);
        map.put("5", R.drawable.main_fg_de);
        map.put("6", R.drawable.main_fg_ru);
        map.put("7", R.drawable.main_fg_kr);
        map.put("10", R.drawable.main_fg_it);
        map.put("11", R.drawable.main_fg_es);
        map.put("12", R.drawable.main_fg_pt);
        map.put("13", R.drawable.main_fg_ae);
        map.put("20", R.drawable.main_fg_th);

        return map.get(lanId);

    }

    //根据语言ID获取国籍缩写
    public static String getNationalAbbreviationByLanId(String lanId) {

        // Lookup over the same twelve IDs; an unknown or null ID returns an empty string rather
        // than null.
        Map<String, String> map = new HashMap<>();
        map.put("1", "CN");
        map.put("2", "EN");
        map.put("3", "JP ");
        map.put("4", "FR");
        map.put("5", "DE");
        map.put("6", "RU");
        map.put("7", "KR");
        map.put("10", "IT");
        map.put("11", "ES");
        map.put("12", "PT");
        map.put("13", "AR");
        map.put("20", "TH");
        String country="";
        if (map.containsKey(lanId)){
            country= map.get(lanId);
        }

        return country;
    }

    //根据语言ID获取微软的语言代码
    public static String getMicrosoftLan(String lanId) {

        // Maps a language ID to a language-region tag such as "zh-CN" or "pt-BR"; an unknown ID
        // returns "".
        Map<String, String> map = new HashMap<>();
        map.put("1", "zh-CN");
        map.put("2", "en-US");
        map.put("3", "ja-JP");
        map.put("4", "fr-FR");
        map.put("5", "de-DE");
        map.put("6", "ru-RU");
        map.put("7", "ko-KR");
        map.put("10", "it-IT");
        map.put("11", "es-ES");
        map.put("12", "pt-BR");
        map.put("13", "ar-EG");
        map.put("20", "th-TH");
        String lanIdString="";
        if (map.containsKey(lanId)){
            lanIdString= map.get(lanId);
        }
        return lanIdString;
    }

    public static String getNuanceLan(String lanId) {

        // Returns a three-letter language and region code; unlike the other lookups, an unknown ID
        // falls back to "cmn-CHN" instead of "".
        Map<String, String> map = new HashMap<>();
        map.put("1", "cmn-CHN");
        map.put("2", "eng-USA");
        map.put("3", "jpn-JPN");
        map.put("4", "fra-FRA");
        map.put("5", "deu-DEU");
        map.put("6", "rus-RUS");
        map.put("7", "kor-KOR");
        map.put("10", "ita-ITA");
        map.put("11", "spa-ESP");
        map.put("12", "por-BRA");
        map.put("13", "ara-XWW");
        map.put("20", "tha-THA");
        String lanIdString="cmn-CHN";
        if (map.containsKey(lanId)){
            lanIdString= map.get(lanId);
        }
        return lanIdString;
    }
}
