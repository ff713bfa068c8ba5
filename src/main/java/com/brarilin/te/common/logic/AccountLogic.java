/*
 * Drives account requests against TeServiceApi using two static slots, one for the pending
 * login-type call and one for the pending code request. autoLogin, login and register only build
 * their own field map and Call, then hand both to the private login, which cancels the previous
 * call, enqueues the new one and maps the answer. A successful answer goes through saveLogin
 * before the listener hears of it, so the listener already sees the user in TeApplication and in
 * preferences. getIdentify follows the same slot pattern on its own field.
 */
package com.brarilin.te.common.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.JPushConf;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.AutoLoginBean;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.business.account.login.bean.OldIdentifyResultBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.bean.UserResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号：登录（账号密码、验证码、第三方、绑定手机）、自动登录、注册和发送验证码。
 * 登录成功后保存用户和自动登录的数据，登录IM，设置推送别名，统计登录。
 * 一次只有一个登录请求和一个验证码请求，新的会取代旧的
 */
public class AccountLogic {

    /**
     * 服务器的结果码：手机号已绑定其他账号
     */
    public static final int RESULT_PHONE_BOUND = -105;
    /**
     * 服务器的结果码：保存的登录已失效
     */
    public static final int RESULT_SESSION_INVALID = -106;

    /**
     * The login, register or auto-login Call now in flight, or null; set only by the private login
     * and cleared by that call's own callback or by cancelLogin.
     */
    private static Call<UserResultBean> sLoginCall;
    /**
     * The code request in flight, or null, kept by the same rules through getIdentify and
     * cancelGetIdentify.
     */
    private static Call<OldIdentifyResultBean> sIdentifyCall;

    /**
     * 登录的结果。onFail 的 code 是服务器的结果码（msg 是原因），-1 是网络失败
     */
    public interface LoginListener {
        void onSuccess(UserBean userBean);

        void onFail(int code, String msg);
    }

    /**
     * 发送验证码的结果。onFail 的 code 为 0 是服务器拒绝（msg 是原因），RESULT_PHONE_BOUND 是手机号
     * 已绑定其他账号，-1 是网络失败；account 是请求的账号
     */
    public interface IdentifyListener {
        /**
         * Receives bean.data as parsed, with no null check, so it can be null on success.
         */
        void onSuccess(NewIdentifyBean newIdentifyBean);

        void onFail(int code, String msg, String account);
    }

    /**
     * 用保存的登录自动登录；服务器说已失效时删掉保存的登录
     */
    public static void autoLogin(Context context, AutoLoginBean autoLoginBean, LoginListener loginListener) {
        // Only userId and token are sent; the saved type and account go to the private login so
        // saveLogin writes them back unchanged, and autoLogin true enables clearing on
        // RESULT_SESSION_INVALID.
        HashMap<String, String> localParam = new HashMap<>();
        localParam.put("userId", text(autoLoginBean.getUserId()));
        localParam.put("token", text(autoLoginBean.getToken()));
        login(context, RetrofitUtlis.getInstance().getTeServceRetrofit()
                        .autoLogin(RetrofitUtlis.getDefaultParam(context), localParam),
                autoLoginBean.getLoginType(), autoLoginBean.getUserAccount(), true, loginListener);
    }

    /**
     * 登录。loginVersion 0 都发到旧登录接口，1 按 loginType 选接口
     */
    public static void login(Context context, LoginDataBean loginDataBean, LoginListener loginListener) {
        String loginType = loginDataBean.getLoginType();
        String url;
        // Version 0 ignores the type: version 0 with logintypeemail still posts to HTTPURL_LOGIN.
        // With version 1, any type not listed, null included, falls through to the third-party
        // address.
        if (loginDataBean.getLoginVersion() == 0) {
            url = UrlConstant.HTTPURL_LOGIN;
        } else if ("logintypephone".equals(loginType)) {
            url = UrlConstant.HTTPURL_PHONE_PSW_LOGIN;
        } else if ("logintypeemail".equals(loginType)) {
            url = UrlConstant.HTTPURL_EMAIL_PSW_LOGIN;
        } else if ("logintypephonesms".equals(loginType)) {
            url = UrlConstant.HTTPURL_PHONE_IDENTIFY_LOGIN;
        } else if ("logintypeemailsms".equals(loginType)) {
            url = UrlConstant.HTTPURL_EMAIL_IDENTIFY_LOGIN;
        } else if ("logintypeebind".equals(loginType)) {
            url = UrlConstant.HTTPURL_BIND_PHONE_LOGIN;
        } else {
            url = UrlConstant.HTTPURL_THIRD_LOGIN;
        }
        // Every field is sent whatever the type, with unused ones as empty strings.
        HashMap<String, String> localParam = new HashMap<>();
        localParam.put("loginType", text(loginType));
        localParam.put("loginName", text(loginDataBean.getUserAccount()));
        localParam.put("password", text(loginDataBean.getPassword()));
        localParam.put("userId", text(loginDataBean.getUserId()));
        localParam.put("thirdPartyId", text(loginDataBean.getThreeUserId()));
        localParam.put("nickName", text(loginDataBean.getNickName()));
        localParam.put("image", text(loginDataBean.getHeadImage()));
        localParam.put("identifyingCode", text(loginDataBean.getIdentifyCode()));
        login(context, RetrofitUtlis.getInstance().getTeServceRetrofit()
                        .login(url, RetrofitUtlis.getDefaultParam(context), localParam),
                loginType, loginDataBean.getUserAccount(), false, loginListener);
    }

    /**
     * 注册后即登录。regType 为 "Phone" 或 "Email"，pwd 是 md5 后的密码
     */
    public static void register(Context context, String regType, String account, String pwd, String nickName,
                                String verifyCode, LoginListener loginListener) {
        HashMap<String, String> localParam = new HashMap<>();
        localParam.put("regType", text(regType));
        // Only the exact string Email selects the email key; Phone, a lowercase email or null all
        // send the account as phone.
        localParam.put("Email".equals(regType) ? "email" : "phone", text(account));
        localParam.put("pwd", text(pwd));
        localParam.put("nickName", text(nickName));
        localParam.put("verifyCode", text(verifyCode));
        // The login saved after registering records the type LoginName and this account for later
        // auto-login.
        login(context, RetrofitUtlis.getInstance().getTeServceRetrofit()
                        .register(RetrofitUtlis.getDefaultParam(context), localParam),
                "LoginName", account, false, loginListener);
    }

    /**
     * Cancelling makes the call's onFailure see isCanceled, so its listener is not notified.
     */
    public static void cancelLogin() {
        if (sLoginCall != null) {
            sLoginCall.cancel();
            sLoginCall = null;
        }
    }

    /**
     * 发送验证码。邮箱登录方式发到邮箱，其他发到手机；imageCode 是图形验证码，scene 是用途（""、"Modify"）
     */
    public static void getIdentify(Context context, String loginType, final String account, String imageCode,
                                   String scene, final IdentifyListener identifyListener) {
        // Cancel first, so a quick second request leaves one call in flight and silences the first
        // listener.
        cancelGetIdentify();
        HashMap<String, String> localParam = new HashMap<>();
        // Any type containing email, such as logintypeemailsms, sends the account as email; null
        // or any other type sends it as phone.
        localParam.put(loginType != null && loginType.contains("email") ? "email" : "phone", text(account));
        localParam.put("imageCode", text(imageCode));
        localParam.put("scene", text(scene));
        final Call<OldIdentifyResultBean> call = RetrofitUtlis.getInstance().getTeServceRetrofit()
                .getIdentify(RetrofitUtlis.getDefaultParam(context), localParam);
        sIdentifyCall = call;
        call.enqueue(new Callback<OldIdentifyResultBean>() {
            @Override
            public void onResponse(Call<OldIdentifyResultBean> c, Response<OldIdentifyResultBean> response) {
                // Clear the slot only if it still holds this call, so an older call finishing late
                // cannot wipe a newer one.
                if (sIdentifyCall == call) {
                    sIdentifyCall = null;
                }
                OldIdentifyResultBean bean = response.body();
                // Retrofit leaves the body null for a non-2xx status; that is reported like a
                // network failure, as -1.
                if (bean == null) {
                    identifyListener.onFail(-1, "", account);
                } else if (1 == bean.getResult()) {
                    identifyListener.onSuccess(bean.data);
                } else if (RESULT_PHONE_BOUND == bean.getResult()) {
                    identifyListener.onFail(RESULT_PHONE_BOUND, bean.getMsg(), account);
                } else {
                    // Every other result code, such as -106, collapses to 0 with the server's
                    // message.
                    identifyListener.onFail(0, bean.getMsg(), account);
                }
            }

            @Override
            public void onFailure(Call<OldIdentifyResultBean> c, Throwable t) {
                if (sIdentifyCall == call) {
                    sIdentifyCall = null;
                }
                // 用户取消的请求不再回调
                if (!c.isCanceled()) {
                    identifyListener.onFail(-1, "", account);
                }
            }
        });
    }

    /**
     * Does nothing when no request is pending.
     */
    public static void cancelGetIdentify() {
        if (sIdentifyCall != null) {
            sIdentifyCall.cancel();
            sIdentifyCall = null;
        }
    }

    private static void login(final Context context, final Call<UserResultBean> call, final String loginType,
                              final String account, final boolean autoLogin, final LoginListener loginListener) {
        // Only the newest request keeps a listener: the previous call is cancelled before this one
        // takes the slot.
        cancelLogin();
        sLoginCall = call;
        call.enqueue(new Callback<UserResultBean>() {
            @Override
            public void onResponse(Call<UserResultBean> c, Response<UserResultBean> response) {
                if (sLoginCall == call) {
                    sLoginCall = null;
                }
                UserResultBean bean = response.body();
                // A null body gives -1; success needs result 1 and non-null data, so result 1
                // without data is reported as onFail(1, msg).
                if (bean == null) {
                    loginListener.onFail(-1, "");
                } else if (1 == bean.getResult() && bean.data != null) {
                    // Saved before onSuccess, so the listener and any request it starts see the
                    // new user and token.
                    saveLogin(context, bean.data, loginType, account);
                    loginListener.onSuccess(bean.data);
                } else {
                    // Only auto-login drops the stored login on -106, so the next start does not
                    // retry it; a manual login that gets -106 leaves the stored data in place.
                    if (autoLogin && RESULT_SESSION_INVALID == bean.getResult()) {
                        PreferenceHelper.remove(context, "sp_app_config", "user_login_data_new");
                        PreferenceHelper.remove(context, "sp_app_config", "user_data");
                    }
                    loginListener.onFail(bean.getResult(), bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<UserResultBean> c, Throwable t) {
                if (sLoginCall == call) {
                    sLoginCall = null;
                }
                // 用户取消的请求不再回调
                if (!c.isCanceled()) {
                    loginListener.onFail(-1, "");
                }
            }
        });
    }

    /**
     * Stores the user in memory, then in sp_app_config the auto-login record, the full user JSON,
     * the logged-in flag and the last account, and finally registers the user id with IM, push and
     * Sensors.
     */
    private static void saveLogin(Context context, UserBean userBean, String loginType, String account) {
        TeApplication teApplication = TeUtil.getTeApplication(context);
        // Set first, because getDefaultParam reads userId and token from TeApplication for every
        // later request.
        teApplication.setUserBean(userBean);
        Gson gson = new Gson();
        // user_login_data_new and user_data are the two keys the RESULT_SESSION_INVALID branch
        // removes, so they are written and cleared together.
        PreferenceHelper.write(context, "sp_app_config", "user_login_data_new",
                gson.toJson(new AutoLoginBean(userBean.getUserId(), userBean.getToken(), loginType, account)));
        PreferenceHelper.write(context, "sp_app_config", "user_data", gson.toJson(userBean));
        PreferenceHelper.write(context, "sp_app_config", "is_logined", true);
        // 登录页用来填上次的账号
        if (!TextUtils.isEmpty(account)) {
            // An empty or null account keeps the previously stored one.
            PreferenceHelper.write(context, "sp_app_config", "user_account_new", account);
        }
        // These three calls use only the user id and run on the main thread, inside the login
        // callback.
        ImManager.getIntance().imLogin(teApplication, userBean.getUserId());
        JPushConf.getInstance().initAliasAndTags(teApplication, userBean.getUserId());
        SensorsDataAPI.sharedInstance(context).login(userBean.getUserId());
        DataStatisticsUtil.sendDataToSensors(context, "user_login_success", "", false);
    }

    /** Retrofit refuses null values in a map. */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
