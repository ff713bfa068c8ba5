/*
 * Login screen that authenticates a user either by account and password or through a ShareSDK
 * platform (WeChat, Weibo, QQ), handing the actual request to LoginLogic.login with a numeric
 * login-type code. Clicks reach viewOnClickListener, which validates the form or calls
 * threePartLogin; every successful path shows a toast and then either opens MainActivity (when
 * started with the "isGuide" extra) or returns RESULT_OK to the caller, and finishes. The
 * mLoginType field is written before each login request and, for third-party logins, read again
 * later in the authorization callback.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    public static final int LOGIN_SUCCESS = 2002;

    /**
     * Read once from the "isGuide" intent extra; when true, leaving this screen by close, back or
     * successful login opens MainActivity, and the flag is forwarded to the register and
     * forgot-password screens.
     */
    private boolean misGuide;

    @JUIView(id = R.id.ll_login_privilege_thirds)
    private LinearLayout ThirdLoginLayout;
    @JUIView(id = R.id.iv_login_finsh, onClickListener = true)
    private ImageView mIvFinsh;
    @JUIView(id = R.id.cet_login_username)
    private ClearEditText mCetUsername;
    @JUIView(id = R.id.cet_login_password)
    private EditText mCetPassword;
    @JUIView(id = R.id.btn_login_register, onClickListener = true)
    private Button mBtnRegister;
    @JUIView(id = R.id.btn_login_login, onClickListener = true)
    private Button mBtnLogin;
    @JUIView(id = R.id.tv_login_forgetpw, onClickListener = true)
    private TextView mTvForgetPW;

    @JUIView(id = R.id.iv_login_weixin, onClickListener = true)
    private ImageView mIvWeixin;
    @JUIView(id = R.id.iv_login_weibo, onClickListener = true)
    private ImageView mIvWeibo;
    @JUIView(id = R.id.iv_login_qq, onClickListener = true)
    private ImageView mIvQQ;

    /**
     * Type code sent to LoginLogic: "1" mobile number, "2" email, "3" WeChat, "4" QQ, "5" any
     * other platform (Weibo here).
     */
    private String mLoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setImmerseLayout(findViewById(R.id.login_bar));
        // Must be read before any click handling, since every exit path branches on it.
        misGuide = getIntent().getBooleanExtra("isGuide", false);
        InitView();
    }

    private void InitView() {
        // A "phone" extra wins over the saved "userName" preference, so a screen that passes a
        // number pre-fills it; with neither, the field gets "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
            mCetUsername.setText(getIntent().getStringExtra("phone"));
        } else {
            mCetUsername.setText((String) JSPUtils.get(this, "userName", ""));
        }
        // Only the Online build shows the third-party login row; Beta and Pro hide it, and any
        // other version type leaves the layout's own visibility.
        if (Conf.versionType == Conf.VersionType.Online) {
            ThirdLoginLayout.setVisibility(View.VISIBLE);
        } else if (Conf.versionType == Conf.VersionType.Beta) {
            ThirdLoginLayout.setVisibility(View.GONE);
        } else if (Conf.versionType == Conf.VersionType.Pro) {
            ThirdLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null platform. An already authorized platform logs in at once from its
     * cached user data; otherwise authorization is started and the login happens in the onComplete
     * callback.
     */
    public void threePartLogin(Platform plat) {
        if (plat != null) {
            // Names are compared case-insensitively; anything that is neither WeChat nor QQ falls
            // through to "5".
            if (plat.getName().equalsIgnoreCase(Wechat.NAME)) {
                mLoginType = "3";
            } else if (plat.getName().equalsIgnoreCase(QQ.NAME)) {
                mLoginType = "4";
            } else {
                mLoginType = "5";
            }
            // isValid means the platform already holds an authorization, so getDb() can supply the
            // user id, name and icon without contacting the platform.
            if (plat.isValid()) {
                String userId = plat.getDb().getUserId();
                String username = plat.getDb().getUserName();
                String usericon = plat.getDb().getUserIcon();
                onLogin(LoginActivity.this, mLoginType, "",
                        "", userId, username, usericon, true,
                        new LoginLogic.LoginListener() {
                            @Override
                            public void errorNetWork() {
                                showShortToast(R.string.login_fail);
                            }

                            @Override
                            public void errorDo() {
                                showShortToast(R.string.login_fail);
                            }

                            @Override
                            public void successDo() {
                                showShortToast(R.string.longin_successfully);
                                if (misGuide) {
                                    startActivity(new Intent(
                                            LoginActivity.this,
                                            MainActivity.class));
                                } else {
                                    setResult(RESULT_OK);
                                }
                                finish();
                            }
                        });
            } else {

                // The listener must be set before showUser, because showUser starts the
                // authorization whose result arrives only through these callbacks.
                plat.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable t) {
                        t.printStackTrace();
                        // The toast is posted with runOnUiThread so it is shown on the main thread
                        // whatever thread calls onError.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                JToastUtils.showShort(LoginActivity.this, R.string.please_install_app);
                            }
                        });

                    }

                    @Override
                    public void onComplete(Platform plat, int arg1,
                                           HashMap<String, Object> res) {
                        Log.d("Login", "threePartLogin onComplete->"
                                + JSON.toJSONString(res));
                        // At this point mLoginType is whatever was last assigned, so a later tap
                        // on another platform before this callback arrives changes the code sent.
                        String userId = plat.getDb().getUserId();
                        String username = plat.getDb().getUserName();
                        String usericon = plat.getDb().getUserIcon();
                        onLogin(LoginActivity.this, mLoginType, "", "",
                                userId, username, usericon, true,
                                new LoginLogic.LoginListener() {
                                    @Override
                                    public void errorNetWork() {
                                        showShortToast(R.string.login_fail);
                                    }

                                    @Override
                                    public void errorDo() {
                                        showShortToast(R.string.login_fail);
                                    }

                                    @Override
                                    public void successDo() {
                                        showShortToast(R.string.longin_successfully);
                                        if (misGuide) {
                                            startActivity(new Intent(
                                                    LoginActivity.this,
                                                    MainActivity.class));
                                        } else {
                                            setResult(RESULT_OK);
                                        }
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                    }
                });
                plat.showUser(null);

            }
        }
    }

    /**
     * Wraps LoginLogic.login in runOnUiThread so callers on any thread, such as the ShareSDK
     * callback, start the request on the main thread; the call it makes sends empty strings for
     * account and password and uses only the third-party id, nickname and photo.
     */
    private void onLogin(final Context context, final String loginType, final String username,
                         final String password, final String threeUserId, final String nickName,
                         final String Photo, boolean showDialog, final LoginLogic.LoginListener loginSuccessListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginLogic.login(LoginActivity.this, loginType, "", "", threeUserId, nickName,
                        Photo, true, loginSuccessListener);
            }
        });
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.iv_login_finsh:// 关闭
                // Hides the soft keyboard for both fields before finishing, so it does not stay
                // open over the next screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCetUsername.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(mCetPassword.getWindowToken(), 0);
                if (misGuide) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                finish();
                break;

            case R.id.btn_login_login:// 登录
                // Checks run in order, each stopping at its own toast: empty username, a username
                // that is neither an email nor a mobile number, then an empty password. All values
                // are trimmed, so a password of only spaces counts as empty.
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinusername_toast);
                    return;
                } else if (!VaildateUtils.isEmail(mCetUsername.getText().toString().trim()) && !VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isusername_hint);
                    return;
                } else if (TextUtils.isEmpty(mCetPassword.getText().toString().trim())) {
                    showShortToast(R.string.input_longinpassword_toast);
                    return;
                } else {
                    // The mobile test decides the type: a value that passes isMobileNO is sent as
                    // "1", while one that passed only isEmail is sent as "2".
                    if (VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                        mLoginType = "1";
                    } else {
                        mLoginType = "2";
                    }
                    LoginLogic.login(LoginActivity.this, mLoginType,
                            mCetUsername.getText().toString().trim(),
                            mCetPassword.getText().toString().trim(), "", "", "",
                            true, new LoginLogic.LoginListener() {

                                // Failure callbacks for the password login are empty, so any
                                // message on failure must come from LoginLogic itself.
                                @Override
                                public void errorNetWork() {
                                }

                                @Override
                                public void errorDo() {
                                }

                                @Override
                                public void successDo() {
                                    showShortToast(R.string.longin_successfully);
                                    // Same ending as the third-party logins: go to MainActivity in
                                    // guide mode, otherwise report RESULT_OK to the activity that
                                    // started this one.
                                    if (misGuide) {
                                        startActivity(new Intent(
                                                LoginActivity.this,
                                                MainActivity.class));
                                    } else {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                }
                            });
                }
                break;
            case R.id.tv_login_forgetpw:
                // The guide flag is passed on so the next screen can take the same exit route;
                // this screen finishes, so returning from there does not come back here.
                Intent intentPwd = new Intent(LoginActivity.this, Phone_FindPasswordActivity.class);
                intentPwd.putExtra("isGuide", misGuide);
                startActivity(intentPwd);
                finish();
                break;

            case R.id.btn_login_register:// 去注册界面
                Intent intent = new Intent(LoginActivity.this,
                        PhoneRegisterActivity_New.class);
                intent.putExtra("isGuide", misGuide);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_login_weixin:
                // Each platform button hands the matching ShareSDK platform to threePartLogin,
                // which derives the type code from the platform name.
                threePartLogin(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.iv_login_weibo:
                threePartLogin(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.iv_login_qq:
                threePartLogin(ShareSDK.getPlatform(QQ.NAME));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, hiding the keyboard and opening MainActivity in guide
        // mode, mirroring the close button.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCetUsername.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mCetPassword.getWindowToken(), 0);
        if (misGuide) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
