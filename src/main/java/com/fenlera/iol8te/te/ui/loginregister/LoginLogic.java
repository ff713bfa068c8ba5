/*
 * Runs the account flows against the HTTP backend: login, registration, password recovery,
 * verification-code requests and logout, plus a popup that offers email registration. Each network
 * flow fills a parameter map from HttpCore defaults, posts it as JSON, and on a "1" result stores
 * the returned user in PApplication.application.mUserBean, saves credentials to shared
 * preferences, sets the push alias and then signs into the chat server through initEMChat.
 * initEMChat retries failed chat logins using the shared static counter INDEX_EM_LOGIN. Once
 * connected, it loads the language list and then the package list before finishing the step picked
 * by its type code. getVerifyCode saves the code with a timestamp and account, which isVerifyCode
 * later parses; its countdown runs on the shared static time, which is reset from Time.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JAppManagerUtils;
import com.jsoft.jfk.utils.JLogUtils;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.brarilin.te.JPushConf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.LoginResult;
import com.fenlera.iol8te.te.http.result.RegisterResult;
import com.fenlera.iol8te.te.http.result.VerifyCodeResult;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.logic.LanguageLogic;
import com.fenlera.iol8te.te.ui.main.logic.LocationLogic;
import com.fenlera.iol8te.te.ui.main.logic.PackageLogic;
import com.fenlera.iol8te.te.ui.main.logic.ServerLocationLogic;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.brarilin.framework.utlis.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class LoginLogic {

    /**
     * Type codes for initEMChat that pick the final step after chat login and list loading: login
     * notifies the listener, register opens MainActivity, find-password finishes the current
     * activity.
     */
    private static final int EM_LOGIN_TYPE = 1101;
    private static final int EM_REGISTER_TYPE = 1102;
    private static final int EM_FINDPASSWORD_TYPE = 1103;
    private LoginListener loginListener;
    /**
     * Static and reassigned on every showEmailRegister call; the click handlers dismiss whichever
     * window the field holds when they run.
     */
    static PopupWindow emailPopWindow;
    /**
     * Seconds left in the verification countdown, shared by every getVerifyCode call; set from
     * Time before the request and reset to Time after the countdown ends.
     */
    public static int time;
    /**
     * loginType values sent to the server; phone and email logins save username and password,
     * while any other value saves the third-party id instead.
     */
    private static String LOGIN_TYPE_PHONE = "1";
    private static String LOGIN_TYPE_EMAIL = "2";
    private static String LOGIN_TYPE_WEIXIN = "3";
    private static String LOGIN_TYPE_QQ = "4";
    private static String LOGIN_TYPE_WEIBO = "5";
    //环信登录最多次数
    public static int MAX_EM_LOGIN = 10;
    /**
     * Chat-login retries used so far, shared across all calls and reset to zero only in the
     * give-up branch. Starting from 0, failures raise it to 10 with a retry each time, and the
     * 11th failure sees 10 >= 10 and stops, so 11 attempts are made in total.
     */
    public static int INDEX_EM_LOGIN = 0;

    /**
     * Callbacks for login: successDo once the whole chain (server, chat, languages, packages)
     * succeeds, errorDo when the server rejects the login, errorNetWork when the request itself
     * fails.
     */
    public interface LoginListener {
        void successDo();

        void errorDo();

        void errorNetWork();
    }

    /**
     * Signs userId into the chat server, then updates location and loads the language and package
     * lists in sequence; type selects the last step. showDialog only decides dismissal in the
     * login branch, and the other branches always dismiss.
     */
    private static void initEMChat(final Activity context, final String userId,final int type, final LoginListener loginSuccessListener, final boolean showDialog) {
        EMChatManager.getInstance().login(userId, "123456", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                JLogUtils.d(Conf.TAG, userId + "登录聊天服务器成功！");
                //没有定位信息，去定位
                if (JStringUtils.isEmpty(PApplication.application.nation)
                        || JStringUtils.isEmpty(PApplication.application.address)
                        || JStringUtils.isEmpty(PApplication.application.city)
                        || JStringUtils.isEmpty(PApplication.application.province)) {
                    ServerLocationLogic sl = new ServerLocationLogic(context);
                    sl.getSocket();
                } else {
                    LocationLogic locationLogic = new LocationLogic(context);
                    locationLogic.saveLocationRequest("10", "");
                }
                switch (type) {
                    case EM_LOGIN_TYPE:
                        // The package list is requested only after the language list succeeds, and
                        // loginSuccessListener is reached only when both succeed; on either
                        // failure the dialog is just dismissed.
                        LanguageLogic languageLogic = new LanguageLogic(context);
                        languageLogic.getAllLanguageList(new LanguageLogic.LanguageListener() {
                            @Override
                            public void successDo() {
                                PackageLogic.usablePackageList(context, new PackageLogic.PackageListener() {
                                    @Override
                                    public void successDo() {
                                        if (showDialog) {
                                            DialogUtils.dismiss(context);
                                        }
                                        if (loginSuccessListener != null) {
                                            loginSuccessListener.successDo();
                                        }
                                    }

                                    @Override
                                    public void errorDo() {
                                        if (showDialog) {
                                            DialogUtils.dismiss(context);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void errorDo() {
                                if (showDialog) {
                                    DialogUtils.dismiss(context);
                                }
                            }
                        });
                        //刷新首页
                        EventBus.getDefault().post("", "RefreshTextList");
                        break;
                    case EM_REGISTER_TYPE:
                        languageLogic = new LanguageLogic(context);
                        languageLogic.getAllLanguageList(new LanguageLogic.LanguageListener() {
                            @Override
                            public void successDo() {
                                PackageLogic.usablePackageList(context, new PackageLogic.PackageListener() {
                                    @Override
                                    public void successDo() {
                                        DialogUtils.dismiss(context);
                                        Intent intent = new Intent(context, MainActivity.class);
                                        // The registration marker is written to preferences before
                                        // MainActivity starts and this activity finishes.
                                        JSPUtils.put(context, "isregister", "register");
                                        context.startActivity(intent);
                                        context.finish();
                                    }

                                    @Override
                                    public void errorDo() {
                                        DialogUtils.dismiss(context);
                                    }
                                });
                            }

                            @Override
                            public void errorDo() {
                                DialogUtils.dismiss(context);
                            }
                        });
                        break;
                    case EM_FINDPASSWORD_TYPE:
                        languageLogic = new LanguageLogic(context);
                        languageLogic.getAllLanguageList(new LanguageLogic.LanguageListener() {
                            @Override
                            public void successDo() {
                                PackageLogic.usablePackageList(context, new PackageLogic.PackageListener() {
                                    @Override
                                    public void successDo() {
                                        DialogUtils.dismiss(context);
                                        // Password recovery ends by finishing only the current
                                        // activity, returning to whatever is below it in the
                                        // stack.
                                        context.finish();
                                    }

                                    @Override
                                    public void errorDo() {
                                        DialogUtils.dismiss(context);
                                    }
                                });
                            }

                            @Override
                            public void errorDo() {
                                DialogUtils.dismiss(context);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                JLogUtils.d(Conf.TAG, "登录聊天服务器失败！");
                // At the limit, the counter reset, toast and dismiss run on the UI thread because
                // this callback may not be on it; below the limit the counter grows and the whole
                // login is retried at once.
                if (INDEX_EM_LOGIN >= MAX_EM_LOGIN) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            INDEX_EM_LOGIN = 0;
                            JToastUtils.showShort(context, R.string.login_fail_and_reload);
                            DialogUtils.dismiss(context);
                        }
                    });
                } else {
                    INDEX_EM_LOGIN++;
                    initEMChat(context, userId, type, loginSuccessListener, showDialog);
                }
            }
        });
    }

    /**
     * Posts a login for any loginType; every argument goes into the map whatever the type. Success
     * leads on to initEMChat with EM_LOGIN_TYPE, and the listener hears the result only after that
     * chain completes.
     */
    public static void login(final Activity context, final String loginType, final String username, final String password,
                             final String threeUserId, final String nickName, final String Photo, final boolean showDialog, final LoginListener loginSuccessListener) {
        // The progress dialog is created only when requested and the activity is still alive; the
        // same checks guard every dismiss in this method.
        if(showDialog){
        if (!context.isFinishing()) {
            DialogUtils.createLogoProgress(context, context.getString(R.string.loading_tip));
        }}
        Map<String, Object> paramMapLogin = HttpCore.getDefaultParam(context);
        paramMapLogin.put("loginType", loginType);
        paramMapLogin.put("userName", username);
        paramMapLogin.put("userPwd", password);
        paramMapLogin.put("thirdPartId", threeUserId);
        paramMapLogin.put("nickName", nickName);
        paramMapLogin.put("logo", Photo);
        // The channel comes from the manifest meta-data key TD_CHANNEL_ID.
        paramMapLogin.put("packingChannel", JAppManagerUtils.getMeta(context,"TD_CHANNEL_ID"));

        //日志中不输出密码
        Map<String, Object> logParams = new HashMap<String, Object>(paramMapLogin);
        logParams.remove("userPwd");
        Log.i("tiancb", JSON.toJSONString (logParams));
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_LOGIN), JSON.toJSONString (paramMapLogin), LoginResult.class,
                new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult response) {
                        // Only a result of "1", compared case-insensitively, counts as success;
                        // any other value shows the server's msg and calls errorDo.
                        if ("1".equalsIgnoreCase(response.result)) {
                            PApplication.application.mUserBean = response.data;

                            // Phone and email logins store username and password for later reuse;
                            // other types store only threeUserId. Both paths then store logintype.
                            if (LOGIN_TYPE_PHONE.equalsIgnoreCase(loginType) || LOGIN_TYPE_EMAIL.equalsIgnoreCase(loginType)) {
                                JSPUtils.put(context, "userName", username);
                                JSPUtils.put(context, "userPwd", password);
                            } else {
                                JSPUtils.put(context, "userId3th", threeUserId);
                            }
                            JSPUtils.put(context, "logintype", loginType);
                            // The push alias is the new userId, so this line needs response.data
                            // to be present.
                            JPushConf.getInstance().setAlias(PApplication.application.mUserBean.userId);

                            //登出刷新
                            EventBus.getDefault().post("", "LogoutRefresh");
                            //环信登录
                            initEMChat(context, PApplication.application.mUserBean.userId, EM_LOGIN_TYPE, loginSuccessListener, showDialog);
                        } else {
                            if(showDialog) {
                                if (!context.isFinishing()) {
                                    DialogUtils.dismiss(context);
                                }
                            }
                            JToastUtils.showLong(context, response.msg);
                            if (loginSuccessListener != null)//如果登录失败，且不为空的情况下回调
                                loginSuccessListener.errorDo();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A transport failure dismisses the dialog, shows the generic network
                        // error and reports it through errorNetWork rather than errorDo.
                        if(showDialog) {
                            if (!context.isFinishing()) {
                                DialogUtils.dismiss(context);
                            }
                        }
                        JToastUtils.showLong(context, R.string.net_error);
                        if (loginSuccessListener != null)//如果登录失败，且不为空的情况下回调
                            loginSuccessListener.errorNetWork();
                    }
                });
    }


    /**
     * 注册
     *
     * @param context  上下文
     * @param type     1 手机  2 邮箱
     * @param username 用户名 type为1的话是手机号码  为2是邮箱
     * @param password 密码
     * @param nickname 昵称
     */
    public static void register(final Activity context, final String type, final String username,
                                final String password, final String nickname) {
        // The dialog is always shown here, and no listener is taken; a successful response
        // continues to initEMChat with EM_REGISTER_TYPE, which ends by opening MainActivity.
        DialogUtils.createLogoProgress(context, context.getString(R.string.loading_tip));
        Map<String, Object> map = HttpCore.getDefaultParam(context);
        map.put("type", type);
        // type must be non-null; "1" sends phone and nickname, and any other value sends email and
        // no nickname.
        if (type.equalsIgnoreCase("1")) {// 如果是手机的话
            map.put("phone", username);
            map.put("nickName", nickname);
        } else {
            map.put("email", username);
        }
        map.put("pwd", password);
        map.put("packingChannel", "");
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_REGISTER), JSON.toJSONString (map), RegisterResult.class,
                new Response.Listener<RegisterResult>() {
                    @Override
                    public void onResponse(RegisterResult response) {
                        if ("1".equalsIgnoreCase(response.result)) {
                            PApplication.application.mUserBean = response.data;
                            //极光
                            JPushConf.getInstance().setAlias(PApplication.application.mUserBean.userId);
                            JSPUtils.put(context, "userName", username);
                            JSPUtils.put(context, "userPwd", password);
                            JSPUtils.put(context, "logintype", type);
                            // 判断是否是新人礼品包
                            if("0".equals(response.data.gift)){
                                JSPUtils.put(context,"showTiYan",true);
                            }
                            Boolean showTiyan = (Boolean) JSPUtils.get(context, "showTiYan",false);
                            Log.i("tiancb", showTiyan + ",response.data.gift" + response.data.gift);

                            //首页刷新
                            EventBus.getDefault().post("", "RefreshTextList");
                            // The listener is null and showDialog false, since the register branch
                            // of initEMChat dismisses the dialog and moves on to MainActivity by
                            // itself.
                            initEMChat(context, PApplication.application.mUserBean.userId, EM_REGISTER_TYPE, null, false);
                        } else {
                            DialogUtils.dismiss(context);
                            JToastUtils.showLong(context, response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        DialogUtils.dismiss(context);
                        JToastUtils.showLong(context, R.string.net_error);
                    }
                });
    }

    /**
     * 密码找回
     *
     * @param context  上下文
     * @param type     1 手机  2 邮箱
     * @param username 用户名 type为1的话是手机号码  为2是邮箱
     * @param password 密码
     */
    public static void findPassWord(final Activity context, final String type, final String username,
                                    final String password) {
        // Sends the same fields as register without nickname or channel, and parses the reply as
        // RegisterResult; success signs the user in and continues to initEMChat with
        // EM_FINDPASSWORD_TYPE.
        DialogUtils.createLogoProgress(context, context.getString(R.string.loading_tip));
        Map<String, Object> map = HttpCore.getDefaultParam(context);
        map.put("type", type);
        if (type.equalsIgnoreCase("1")) {// 如果是手机的话
            map.put("phone", username);
        } else {
            map.put("email", username);
        }
        map.put("pwd", password);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_FINDPASSWORD), JSON.toJSONString (map), RegisterResult.class,//参数为map对象
                new Response.Listener<RegisterResult>() {
                    @Override
                    public void onResponse(RegisterResult response) {
                        // The dialog is dismissed before the result is checked, so both outcomes
                        // close it here.
                        DialogUtils.dismiss(context);
                        if ("1".equalsIgnoreCase(response.result)) {
                            PApplication.application.mUserBean = response.data;
                            //极光
                            JPushConf.getInstance().setAlias(PApplication.application.mUserBean.userId);
                            JSPUtils.put(context, "userName", username);
                            JSPUtils.put(context, "userPwd", password);
                            JSPUtils.put(context, "logintype", type);

                            // The success toast appears while chat login and list loading are
                            // still pending.
                            JToastUtils.showLong(context, R.string.longin_successfully);

                            EventBus.getDefault().post("", "RefreshTextList");
                            initEMChat(context, PApplication.application.mUserBean.userId, EM_FINDPASSWORD_TYPE, null, false);
                        } else {
                            JToastUtils.showLong(context, response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        DialogUtils.dismiss(context);
                        JToastUtils.showLong(context, R.string.net_error);
                    }
                });
    }

    /**
     * 显示邮箱注册说明
     *
     * @param activity
     */
    public static void showEmailRegister(final Activity activity) {
        // Builds a full-screen popup from email_pop_window. The image is sized from screen width:
        // width 1080 gives 540 by 270. The window is anchored to phone_register_layout_parent, so
        // the activity's layout must contain that view.
        View mPlatformView = activity.getLayoutInflater().inflate(
                R.layout.email_pop_window, null);
        ImageView imageview = (ImageView) mPlatformView
                .findViewById(R.id.email_pop_window_imageview);
        TextView wait = (TextView) mPlatformView.findViewById(R.id.email_pop_window_wait);
        TextView userEmail = (TextView) mPlatformView.findViewById(R.id.email_pop_window_user_email);
        //设置图片显示规格
        int[] ints = DeviceInfo.getAppScreenSize(activity);
        imageview.setLayoutParams(new LinearLayout.LayoutParams(ints[0] / 2, ints[0] / 4));
        emailPopWindow = new PopupWindow(mPlatformView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        // Alpha 6 of 255 gives an almost invisible backdrop; a background drawable together with
        // outside-touchable and focusable lets taps outside the content dismiss the popup.
        emailPopWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(6, 0, 0, 0)));
        emailPopWindow.setAnimationStyle(R.style.AnimationFade);
        emailPopWindow.setOutsideTouchable(true);
        emailPopWindow.setFocusable(true);
        if (activity != null) {
            if (!activity.isFinishing()) {
                emailPopWindow.showAtLocation
                        ((View) activity.findViewById(R.id.phone_register_layout_parent),
                                Gravity.BOTTOM, 0, 0);
            }
        }
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailPopWindow.dismiss();
            }
        });
        // Opens EmailRegisterActivity_New and closes the popup behind it.
        userEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往邮箱注册界面
                Intent intent = new Intent(activity, EmailRegisterActivity_New.class);
                activity.startActivity(intent);
                emailPopWindow.dismiss();
            }
        });
    }

    /**
     * 请求验证码的接口
     *
     * @param type     1 手机，其他为邮箱
     * @param scene    使用场景
     * @param username 手机号码或者邮箱
     */
    public static void getVerifyCode(final Activity activity, final String type, final String scene,
                                     final String username, final TextView textview, final boolean isShowPop) {
        // type "1" sends phone and any other value sends email. The countdown is reset to Time
        // before the request, so a repeat call restarts it from the full length.
        time = Time;
        DialogUtils.createLogoProgress(activity, "");
        Map<String, Object> paramMap = HttpCore.getDefaultParam(activity);
        paramMap.put("type", type);
        paramMap.put("scene", scene);
        if (type.equalsIgnoreCase("1")) {
            paramMap.put("phone", username);
        } else {
            paramMap.put("email", username);
        }
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETVERIFYCODE),
                JSON.toJSONString (paramMap), VerifyCodeResult.class,
                new Response.Listener<VerifyCodeResult>() {

                    @Override
                    public void onResponse(VerifyCodeResult response) {
                        DialogUtils.dismiss(activity);
                        if ("1".equalsIgnoreCase(response.result)) {
                            //验证码，时间，用户输入的账号
                            String verifyCode = response.data.verifyCode + ";"
                                    + System.currentTimeMillis() + "&" + username;
                            //保存，验证码
                            JSPUtils.put(activity, "verifyCode", verifyCode);
                            if (type.equalsIgnoreCase("1")) {
                                JToastUtils.showLong(activity, R.string.getcode_succes_phone);
                            } else {
                                JToastUtils.showLong(activity, R.string.getcode_succes_email);
                            }
                            // The button stays disabled until the countdown thread re-enables it.
                            textview.setEnabled(false);
                            // Each loop posts the current value to the UI, sleeps one second, then
                            // decrements; with Time 60 the label shows 60 down to 1, and at 0 the
                            // loop exits, the button is restored, the email popup is shown if
                            // isShowPop is set, and time is reset.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (time != 0) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textview.setText(activity.getString(R.string.time_remaining) + " " + time);
                                            }
                                        });
                                        try {
                                            Thread.sleep(1000);
                                            // On interrupt the decrement is skipped, so that
                                            // second is counted again.
                                            time--;
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            textview.setEnabled(true);
                                            textview.setText(R.string.get_verification_code);
                                            if (isShowPop)
                                                showEmailRegister(activity);
                                        }
                                    });
                                    time = Time;
                                }
                            }).start();
                        } else {
                            // When the server answers with code "3015" for a phone request with
                            // isShowPop set, a dialog shows user_has_register; its right button
                            // opens LoginActivity with the phone number pre-filled and finishes
                            // this activity, and the left button does nothing. Every other failure
                            // shows the server's msg.
                            if ("3015".equals(response.code) && isShowPop && "1".equals(type)) {
                                DialogUtils.createDialogBox(activity, activity.getString(R.string.app_tip),
                                        activity.getString(R.string.user_has_register),
                                        activity.getString(R.string.no),
                                        activity.getString(R.string.yes),
                                        new DialogUtils.DialogOnClick() {

                                            @Override
                                            public void rightOnClick() {
                                                Intent intent = new Intent(activity, LoginActivity.class);
                                                intent.putExtra("phone", username);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }

                                            @Override
                                            public void leftOnClick() {
                                            }
                                        });
                            } else
                                JToastUtils.showLong(activity, response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        DialogUtils.dismiss(activity);
                        JToastUtils.showLong(activity, R.string.net_error);
                    }
                });
    }

    /**
     * 判断验证码是否正确
     */
    public static boolean isVerifyCode(Activity activity, String username, String nVerifycede) {
        // Valid only if the stored code equals nVerifycede, it was saved at most 2 * 60 * 60 *
        // 1000 = 7,200,000 ms ago, and username equals the stored account. With "4829;5000&abc"
        // stored, a check at 7,205,000 ms passes and one at 7,205,001 fails; an empty stored value
        // returns false.
        boolean isValid = false;
        String Verifycede_Time = (String) JSPUtils.get(activity, "verifyCode", "");
        if (!TextUtils.isEmpty(Verifycede_Time)) {
            //验证码
            String Verifycede = Verifycede_Time.substring(0, Verifycede_Time.indexOf(";"));
            //时间戳
            long Time = Long.parseLong(Verifycede_Time.substring(Verifycede_Time.indexOf(";") + 1, Verifycede_Time.indexOf("&")));
            //用户输入的账号
            String nusername = Verifycede_Time.substring(Verifycede_Time.indexOf("&") + 1, Verifycede_Time.length());
            // Time here is the parsed local timestamp, which shadows the static countdown field of
            // the same name.
            if (Verifycede.equals(nVerifycede) && (System.currentTimeMillis() - Time) <= 2 * 60 * 60 * 1000) {
                if (username.equals(nusername)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    //退出登入
    public static void logoutClearData() {
        // Removes the saved password and third-party id but keeps userName and logintype, logs out
        // of chat, clears the user, then posts LogoutRefresh, RefreshTextList and Logout (with
        // payload 1) in that order.
        JSPUtils.remove(PApplication.application, "userPwd");
        JSPUtils.remove(PApplication.application, "userId3th");

        EMChatManager.getInstance().logout();
        PApplication.application.mUserBean = null;
        //登出
        EventBus.getDefault().post("", "LogoutRefresh");
        //首页刷新
        EventBus.getDefault().post("", "RefreshTextList");
        EventBus.getDefault().post(1, "Logout");
    }

    /**
     * Countdown length in seconds; getVerifyCode copies it into time before each request and again
     * once the countdown ends.
     */
    public static int Time = 60;
}
