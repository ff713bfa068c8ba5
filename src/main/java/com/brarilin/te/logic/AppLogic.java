/*
 * Static helpers that run the account flows: login, registration, requesting a verification code
 * with a button countdown, password recovery, profile update, local code validation, login-state
 * checks and logout. Each network flow starts from HttpCore's default parameters, adds its own
 * fields, hashes any password with Utils.MD5, shows a progress dialog and calls
 * ApiHttpClient.getData. The callback dismisses the dialog, parses the JSON with Gson and treats a
 * result of "1" as success. On success, login and registration put the user on the AppContext
 * singleton, write the login record and flags to the SPContant.FILENAME preferences, and sign in
 * to IolManager with the shared kick-out listener; logoutClearData undoes part of this.
 * getIdentifyCode stores the issued code in preferences and isVerifyCode reads it back, so
 * findPassword only sends a request after a code has been fetched on this device.
 */
package com.brarilin.te.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.api.ApiHttpClient;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.bean.LoginType;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.AppsFlyerConstant;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.EditDialog;
import com.brarilin.te.http.bean.UserInfoBean;
import com.brarilin.te.http.result.IdentifyCodeResult;
import com.brarilin.te.http.result.LoginResult;
import com.brarilin.te.http.result.QueryUnpaidCallResult;
import com.brarilin.te.ui.EmailRegistActivity;
import com.brarilin.te.ui.OfflineActivity;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.loopj.android.http.RequestParams;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.telibrary.IolManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class AppLogic {

    /**
     * Values sent to the server as the type, regType, scene and loginType parameters, and compared
     * against the userType the server returns.
     */
    public static String TYPEPHONE = "Phone";
    public static String TYPEEMAIL = "Email";
    public static String SCENEREGISTER = "Register";
    public static String SCENEMODIFY = "Modify"; // 昵称邮箱 修改
    public static String SCENEFIND = "Find";//用于找回密码
    public static String LOGINTYPENAME = "LoginName";
    public static String LOGINTYPEWX = "ThirdParty_WX";
    public static String LOGINTYPEQQ = "ThirdParty_QQ";
    public static String LOGINTYPEWB = "ThirdParty_WB";
    public static String LOGINTYPEFB = "ThirdParty_FB";
    public static String LOGINTYPETW = "ThirdParty_TW";
    public static String USERTYPECONSUMER = "Consumer"; // 游客
    public static String USERTYPETRANSLATOR = "Translator"; // 译员
    /**
     * TIME is the countdown length in seconds. Time is the running value, shared by every
     * countdown started by getIdentifyCode and reset to TIME when a countdown ends.
     */
    public static int TIME = 60;
    public static int Time;
    private static String userId;

    /**
     * 登录事件
     *
     * @param context
     * @param showloading
     * @param userAccount
     * @param userPSW
     * @param loginType
     * @param threePartId
     * @param nickName
     * @param image
     * @param apiClientListener
     */
    public static void login(final Activity context, final boolean showloading, final String userAccount, final String userPSW, final String loginType, final String threePartId
            , final String nickName, final String
                                     image, final com.brarilin.te.interf.ApiClientListener apiClientListener) {
        // Only account-name logins are checked locally; third-party logins go straight to the
        // request. When the check fails the method returns without a dialog and without calling
        // apiClientListener.
        if (LOGINTYPENAME.equals(loginType)) {
            int ret = LoginAndRegistUtil.loginCheck(context, userAccount, userPSW);
            if (ret == LoginType.ACCOUNT_UNDESIRABLE) {
                return;
            }
        }
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AppsFlyerConstant.USER_ACCOUT, userAccount);
        eventValue.put(AppsFlyerConstant.LOGIN_TYPE, loginType);
        // The analytics event is sent before the request, so it records failed logins as well as
        // successful ones.
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "用户登录", eventValue);
        final String md5UserPSW = Utils.MD5(userPSW);
        // Flow fields are added on top of the shared default parameters for every request made in
        // this class.
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("loginType", loginType);
        params.put("loginName", userAccount);
        params.put("password", md5UserPSW);
        params.put("thirdPartyId", threePartId);
        params.put("nickName", nickName);
        params.put("image", image);
        // The dialog is only created when showloading is true, so both callbacks guard the dismiss
        // with the same flag.
        if (showloading) {
            DialogUtils.createIOLLogoProgress(context, "", true);
        }
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_LOGIN, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                if (showloading) {
                    DialogUtils.dismiss(context);
                }
                Gson gson = new Gson();
                TLog.error(result);
                final LoginResult rusult = gson.fromJson(result, LoginResult.class);
                // Any result other than "1" calls errorDo and shows the server's msg.
                if ("1".equals(rusult.result)) {// 登录成功
                    // Translator accounts only reach the listener: no AppContext user, preference
                    // writes or IolManager sign-in happen on this branch.
                    if (USERTYPETRANSLATOR.equals(rusult.data.userType)) {
                        apiClientListener.successDo(result, statusCode);
                    } else {
                        // 保存登陆用户的loginName ,  用于区分当前登陆的用户
                        PreferenceHelper.write(context, SPContant.FILENAME, SPContant.USER_CURRENT, userAccount);
                        // The Activity's Application is cast to AppContext here, while the other
                        // methods use AppContext.getInstance().
                        final AppContext appContext = (AppContext) context.getApplication();
                        final UserInfoBean user = rusult.data;
                        appContext.user = user;
                        // An InvalidDataException from the analytics login is only logged, so the
                        // rest of the login still runs.
                        try {
                            SensorsDataAPI.sharedInstance(context).login(user.userId);
                        } catch (InvalidDataException e) {
                            e.printStackTrace();
                        }
                        // The IolManager sign-in result only goes to mApiClientListener, which
                        // logs it. Later forced logouts arrive at mIolKickOutListener.
                        IolManager.getInstance().iolLogin(user.userId, null, null, mIolKickOutListener, mApiClientListener);
                        // This record of the login inputs plus userId is stored under USERLOGIN.
                        // If building it throws, the in-memory user is cleared and errorDo is
                        // called, but the analytics and IolManager logins above have already been
                        // made.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("loginType", loginType);
                            jsonObject.put("loginName", userAccount);
                            jsonObject.put("password", userPSW);
                            jsonObject.put("thirdPartId", threePartId);
                            jsonObject.put("nickName", nickName);
                            jsonObject.put("image", image);
                            jsonObject.put("userId", user.userId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            appContext.user = null;
                            apiClientListener.errorDo();
                            return;
                        }
                        PreferenceHelper.write(context, SPContant.FILENAME, SPContant.USERLOGIN, jsonObject.toString());
                        // Only consumer accounts query unpaid calls. The query is asynchronous, so
                        // its answer may arrive after successDo below has run.
                        if (USERTYPECONSUMER.equals(appContext.user.userType)) {
                            ApiClientHelper.queryUnpaidCall(context, new com.brarilin.te.interf.ApiClientListener() {
                                @Override
                                public void successDo(String result, int statusCode) {
                                    Gson gson = new Gson();
                                    QueryUnpaidCallResult resutl = gson.fromJson(result, QueryUnpaidCallResult.class);
                                    // Overwrites the shared AppContext's pending service order id.
                                    // Errors from the query are ignored.
                                    AppContext.getInstance().queryUnpaidCallBean.serviceOrderId = resutl.data.serviceOrderId;
                                }

                                @Override
                                public void errorDo() {

                                }

                            });
                        }
                        // The listener runs before IS_LOGINED is written, so code inside successDo
                        // still reads the previous flag value.
                        apiClientListener.successDo(result, statusCode);
                        Utils.sendDataToSensors(context, "user_login_success", null, false);

                        // 登录成功
                        PreferenceHelper.write(context, SPContant.FILENAME, SPContant.IS_LOGINED, true);
                        ApiClientHelper.addOrUpdateAppUserInfo(context);
                    }
                } else {
                    apiClientListener.errorDo();
                    ToastUtil.showMessage(rusult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Network failures call errorDo without a toast, unlike the other flows in this
                // class.
                apiClientListener.errorDo();
                if (showloading) {
                    DialogUtils.dismiss(context);
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param context
     * @param pwd
     * @param code
     * @param regType
     * @param username
     * @param nickName
     */
    public static void register(final Activity context, final String pwd, String code, String regType, final String username, final String nickName) {
        // Registration is tracked before the request, whatever its outcome.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AppsFlyerConstant.USERNAME, username);
        eventValue.put(AppsFlyerConstant.REGTYPE, regType);
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "用户注册", eventValue);
        final String md5UserPSW = Utils.MD5(pwd);
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("regType", regType);
        // regType must not be null, since equals is called on it. Any value other than TYPEPHONE
        // sends the username as email.
        if (regType.equals(TYPEPHONE)) {
            params.put("phone", username);
        } else {
            params.put("email", username);
        }
        params.put("pwd", md5UserPSW);
        params.put("nickName", nickName);
        params.put("verifyCode", code);
        DialogUtils.createLogoProgress(context, "");
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_REGISTER, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                DialogUtils.dismiss(context);
                Gson gson = new Gson();
                final LoginResult rusult = gson.fromJson(result, LoginResult.class);
                // Success repeats the login persistence, then opens MainActivity and finishes the
                // registering Activity. A failure shows msg and leaves the user on the form.
                if ("1".equals(rusult.result)) {
                    // 保存登陆用户的loginName ,  用于区分当前登陆的用户
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.USER_CURRENT, username);
                    // Here IolManager sign-in happens before AppContext.user is set, which is the
                    // reverse of the order in login.
                    IolManager.getInstance().iolLogin(rusult.data.userId, null, null, mIolKickOutListener, mApiClientListener);
                    final UserInfoBean user = rusult.data;
                    AppContext.getInstance().user = user;
                    try {
                        SensorsDataAPI.sharedInstance(context).login(rusult.data.userId);
                    } catch (InvalidDataException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The stored record always uses LOGINTYPENAME, whatever regType was, so it
                        // is replayed as an account-name login.
                        jsonObject.put("loginType", LOGINTYPENAME);
                        jsonObject.put("loginName", username);
                        jsonObject.put("password", pwd);
                        jsonObject.put("nickName", nickName);
                        jsonObject.put("userId", rusult.data.userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.USERLOGIN, jsonObject.toString());
                    Utils.sendDataToSensors(context, "user_register_success", null, false);
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.IS_LOGINED, true);
                    ApiClientHelper.addOrUpdateAppUserInfo(context);
                    context.startActivity(new Intent(context, MainActivity.class));
                    context.finish();
                } else {
                    ToastUtil.showMessage(rusult.msg);
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                }
                DialogUtils.dismiss(context);
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    /**
     * 获取验证码，成功后在 textview 上倒计时
     */
    public static void getIdentifyCode(final Activity context, final String type, final String username, final String scene, TextView v) {
        final TextView textview = v;
        Time = TIME;
        // Empty-username checks run first for each type, then format checks. A type other than
        // Phone or Email skips every check.
        if (TextUtils.isEmpty(username) && TYPEPHONE.equals(type)) {
            ToastUtil.showMessage(R.string.toast_phone_empty);
            return;
        } else if (TextUtils.isEmpty(username) && TYPEEMAIL.equals(type)) {
            ToastUtil.showMessage(R.string.toast_email_empty);
            return;
        } else if ("Phone".equals(type)) {
            if (!LoginAndRegistUtil.checkPhone(username)) {
                ToastUtil.showMessage(R.string.toast_phone_error);
                return;
            }
        } else if ("Email".equals(type)) {
            if (!LoginAndRegistUtil.checkEMAail(username)) {
                ToastUtil.showMessage(R.string.toast_email_error);
                return;
            }
        }
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        params.put("type", type);
        // Any type other than TYPEPHONE sends the username as email.
        if (TYPEPHONE.equals(type)) {
            params.put("phone", username);
        } else {
            params.put("email", username);
        }
        params.put("scene", scene);
        DialogUtils.createLogoProgress(context, "");
        DialogUtils.createLogoProgress(context, "");
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_GETVERIFYCODE, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                DialogUtils.dismiss(context);
                Gson gson = new Gson();
                final IdentifyCodeResult identifyCode = gson.fromJson(result, IdentifyCodeResult.class);
                if ("1".equals(identifyCode.result)) {
                    // 格式: 验证码;获取时间&用户名
                    String verifycede = identifyCode.data.identifyCode + ";" + System.currentTimeMillis() + "&" + username;
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.IDENTIFYCODE, verifycede);
                    if (type.equals("Phone")) {
                        ToastUtil.showMessage(R.string.getcode_succes_phone);
                    } else {
                        ToastUtil.showMessage(R.string.getcode_succes_email);
                    }
                    // The trigger view stays disabled until the countdown thread re-enables it,
                    // which blocks repeated requests for that view.
                    textview.setEnabled(false);
                    // The worker thread shows Time on the UI thread, then sleeps one second and
                    // decrements. With TIME = 60 the view shows 60 down to 1 over about a minute.
                    // An interrupted sleep skips that decrement, so the loop repeats the same
                    // number.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (Time != 0) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textview.setText(Time + "");
                                    }
                                });
                                try {
                                    Thread.sleep(1000);
                                    Time--;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // After the loop the view is restored to its original label and
                            // enabled again.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textview.setEnabled(true);
                                    textview.setText(R.string.get_verification_code);
                                    if (type.equals(TYPEPHONE) && scene.equals(SCENEREGISTER)) {
                                        if (context != null && !context.isFinishing()) {
                                        }
                                    }
                                }
                            });
                            // Resetting after the countdown makes the next request start from the
                            // full TIME.
                            Time = TIME;
                        }
                    }).start();
                } else {
                    ToastUtil.showMessage(identifyCode.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                }
                DialogUtils.dismiss(context);
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    /**
     * 找回密码
     *
     * @param context
     * @param type
     * @param username
     * @param pwd
     * @param code
     */
    public static void findPassword(final Activity context, String type, final String username, String pwd, final String code) {
        // Checks run in order and only the first failure is shown. Each branch ends the method
        // without a request.
        if (TextUtils.isEmpty(username)) {
            if (TYPEPHONE.equals(type)) {
                ToastUtil.showMessage(R.string.toast_phone_empty);
            } else {
                ToastUtil.showMessage(R.string.toast_email_empty);
            }
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showMessage(R.string.toast_psw_empty);
        } else if (pwd.contains(" ")) {
            ToastUtil.showMessage(R.string.password_contain_space);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(R.string.toast_code_empty);
        } else {
            // Length is counted in bytes of the default charset, not characters. For example, two
            // Chinese characters plus "abc" is 9 bytes in UTF-8, so multibyte passwords reach the
            // 16 limit sooner.
            if (pwd.getBytes().length < 6 || pwd.getBytes().length > 16) {
                ToastUtil.showMessage(R.string.input_longinpassword_hint);
                return;
            }
            // The code is checked against the locally stored record before any request. On a
            // mismatch isVerifyCode shows the toast and nothing is sent.
            boolean isverifycede = isVerifyCode(context, username, code);
            if (isverifycede) {
                final String md5UserPSW = Utils.MD5(pwd);
                Map<String, String> map = HttpCore.getDefaultParam(context);
                RequestParams params = new RequestParams(map);
                params.put("type", type);
                if (TYPEPHONE.equals(type)) {
                    params.put("phone", username);
                } else {
                    params.put("email", username);
                }
                params.put("pwd", md5UserPSW);
                params.put("verifyCode", code);
                DialogUtils.createLogoProgress(context, "");
                ApiHttpClient.getData(APIConfig.Url.HTTPURL_FIND, params, new ApiHttpClient.HttpcallBack() {
                    @Override
                    public void OnSuccess(int statusCode, String result) {
                        DialogUtils.dismiss(context);
                        Gson gson = new Gson();
                        final LoginResult rusult = gson.fromJson(result, LoginResult.class);
                        // On success the recovery screen closes; the user must then log in with
                        // the new password.
                        if ("1".equals(rusult.result)) {
                            ToastUtil.showMessage(R.string.modify_success);
                            context.finish();
                        } else {
                            ToastUtil.showMessage(rusult.msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                        }
                        ToastUtil.showMessage(R.string.net_error);
                        DialogUtils.dismiss(context);
                    }
                });
            }
        }
    }

    /**
     * 修改个人昵称等信息
     *
     * @param context
     * @param image
     * @param nickName
     * @param email
     * @param phone
     * @param apiClientListener
     */
    public static void updateUserInfo(final Activity context, final String image, final String nickName, final String email, final String phone, final com.brarilin.te.interf.ApiClientListener apiClientListener) {
        Map<String, String> map = HttpCore.getDefaultParam(context);
        RequestParams params = new RequestParams(map);
        // Only non-empty fields are sent, so a caller can update one field. If all four are empty,
        // only the default parameters are posted.
        if (image != null && !TextUtils.isEmpty(image)) {
            params.put("image", image);
        }
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (email != null && !TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (phone != null && !TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        DialogUtils.createLogoProgress(context, "");
        ApiHttpClient.getData(APIConfig.Url.HTTPURL_UPDATE, params, new ApiHttpClient.HttpcallBack() {
            @Override
            public void OnSuccess(int statusCode, String result) {
                DialogUtils.dismiss(context);
                Gson gson = new Gson();
                final LoginResult rusult = gson.fromJson(result, LoginResult.class);
                // apiClientListener is only called on success or network failure. A server
                // rejection shows msg without calling errorDo.
                if ("1".equals(rusult.result)) {
                    apiClientListener.successDo(result, statusCode);
                } else {
                    ToastUtil.showMessage(rusult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                }
                apiClientListener.errorDo();
                DialogUtils.dismiss(context);
            }
        });
    }

    /**
     * Receives the outcome of every IolManager sign-in started by login and register, and only
     * logs it.
     */
    private static ApiClientListener mApiClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            TLog.error("小尾巴登录成功" + result);
        }

        @Override
        public void errorDo() {
            TLog.error("小尾巴登录失败");
        }
    };

    /**
     * Handles IolManager's kick-out event. When a user is set it always posts "other_logined" on
     * EventBus. If that user has a userId it clears the user and opens OfflineActivity; NEW_TASK
     * is needed because the start comes from the application context. Once the user is cleared,
     * later events do nothing.
     */
    private static IolKickOutListener mIolKickOutListener = new IolKickOutListener() {
        @Override
        public void onEvent() {
            if (AppContext.getInstance().user != null) {
                EventBus.getDefault().post("other_logined");
                if (AppContext.getInstance().user.userId != null) {
                    AppContext.getInstance().user = null;
                    Intent toDialog = new Intent(AppContext.getInstance(), OfflineActivity.class);
                    toDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().startActivity(toDialog);
                }
            }
        }
    };

    /**
     * 弹出编辑对话框，可选择稍后或改用邮箱注册
     *
     * @param activity
     */
    public static void showEditDialog(final Activity activity) {
        // show() runs first because the dialog's content view is only set up on first show, and
        // the lookups below would find nothing before that.
        final EditDialog dialog = new EditDialog(activity);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
            }
        });
        TextView tvWait = (TextView) dialog.findViewById(R.id.regist_tv_wait);
        TextView tvToEmail = (TextView) dialog.findViewById(R.id.regist_tv_toemail);
        tvWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Switching to email registration finishes the current Activity instead of dismissing the
        // dialog.
        tvToEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, EmailRegistActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * 验证验证码是否正确、未过期且属于该用户名
     *
     * @param nVerifycede
     * @return
     */
    public static boolean isVerifyCode(final Activity activity, String username, String nVerifycede) {
        // Expects the record written by getIdentifyCode. The code and username must match exactly
        // and the record must be at most two hours old (7,200,000 ms). For example, a code fetched
        // at millis 5000 is still accepted at 7,205,000 and rejected one millisecond later. The
        // local Time below shadows the static countdown field.
        boolean isvalid = false;
        String string = PreferenceHelper.readString(activity, SPContant.FILENAME, SPContant.IDENTIFYCODE);
        if (TextUtils.isEmpty(string)) {
            ToastUtil.showMessage(R.string.code_invalid);
        } else {
            String Verifycede = string.substring(0, string.indexOf(";"));
            long Time = Long.parseLong(string.substring(string.indexOf(";") + 1, string.indexOf("&")));
            String nusername = string.substring(string.indexOf("&") + 1, string.length());
            if (Verifycede.equals(nVerifycede) && System.currentTimeMillis() - Time <= 2 * 60 * 60 * 1000 && username.equals(nusername)) {
                isvalid = true;
            }
            if (!isvalid) {
                ToastUtil.showMessage(R.string.code_invalid);
            }
        }
        return isvalid;
    }

    /**
     * Returns null for a null result. Otherwise it returns the parsed data without checking the
     * result field.
     */
    public static UserInfoBean getUserInfoBean(String result) {
        Gson gson = new Gson();
        LoginResult rusult = null;
        if (result != null) {
            rusult = gson.fromJson(result, LoginResult.class);
            return rusult.data;
        }
        return null;
    }

    /**
     * 是否登录
     *
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        // The context argument is not read; login state comes only from the AppContext user having
        // a non-empty userId and userType.
        AppContext appContext = AppContext.getInstance();
        if (appContext.user != null && !TextUtils.isEmpty(appContext.user.userId) && !TextUtils.isEmpty(appContext.user.userType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登出操作
     *
     * @param context
     */
    public static void logoutClearData(Context context) {
        // Analytics logout errors are caught and logged so the local cleanup below still runs.
        // Only the USERLOGIN record is removed; IS_LOGINED and USER_CURRENT are left as they were.
        try {
            SensorsDataAPI.sharedInstance(context).logout();
        } catch (Exception e) {
            TLog.error("logoutClearData" + e.toString());
        }
        PreferenceHelper.remove(context, SPContant.FILENAME, SPContant.USERLOGIN);
        AppContext.getInstance().user = null;
        IolManager.getInstance().logout();
    }


}
