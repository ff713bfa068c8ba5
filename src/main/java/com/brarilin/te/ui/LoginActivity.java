/*
 * Login screen that submits an account and password through AppLogic.login and offers third-party
 * sign-in through ShareSDKUtils, with the visible options chosen by system locale. On a successful
 * response the JSON is parsed into LoginResult. Translator-type users get a "user does not exist"
 * toast. Otherwise a push-message bundle taken from the launching intent decides which activity
 * opens next, or result code 10001 is returned to the caller. initView and initData both need
 * ButterKnife.bind to have run first, which onCreate guarantees.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.LoginResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.receiver.NotificationReceiver;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.framework.utlis.SystemUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.ClearEditText;
import com.brarilin.framework.widget.RippleView;

import org.kymjs.kjframe.utils.PreferenceHelper;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.login_et_account)
    ClearEditText loginEtAccount;
    @BindView(R.id.common_title_bar_back)
    ImageView commonTitleBarBack;
    @BindView(R.id.common_title_bar_back_rl)
    RippleView commonTitleBarBackRl;
    @BindView(R.id.common_title_bar_title)
    TextView commonTitleBarTitle;
    @BindView(R.id.login_et_password)
    EditText loginEtPassword;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.login_bt_login)
    RippleView loginBtLogin;
    @BindView(R.id.login_rv_findpassword)
    RippleView loginTvFindpassword;
    /**
     * Bound to the same view id as loginTvFindpassword; this field is the one that receives the
     * find-password listener in initData.
     */
    @BindView(R.id.login_rv_findpassword)
    RippleView loginRvFindpassword;
    @BindView(R.id.login_bt_regist)
    RippleView loginBtRegist;
    @BindView(R.id.login_iv_weixin)
    ImageView loginIvWeixin;
    @BindView(R.id.login_iv_weibo)
    ImageView loginIvWeibo;
    @BindView(R.id.login_iv_qq)
    ImageView loginIvQq;


    @BindView(R.id.login_rv_weixin)
    RippleView loginRvWeixin;
    @BindView(R.id.login_rv_weibo)
    RippleView loginRvWeibo;
    @BindView(R.id.login_rv_qq)
    RippleView loginRvQq;
    @BindView(R.id.login_rv_facebook)
    RippleView loginRvFacebook;
    @BindView(R.id.login_rv_Twitter)
    RippleView loginRvTwitter;
    /**
     * Null when the activity was not started with a bundle under APIConfig.Constant.BUNDLE; the
     * login callback checks it to decide whether to navigate after success.
     */
    private Bundle bundleExtra;
    /**
     * String read from the bundle's VALUE key; in the NUM_10 branch it is used as a fully
     * qualified activity class name for Class.forName.
     */
    private String contentAndroidData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity becomes visible, any progress dialog held by DialogUtils is
        // dismissed.
        DialogUtils.dismiss(LoginActivity.this);
    }

    @Override
    public void initData() {

        //接收系统推送消息的intent
        bundleExtra = getIntent().getBundleExtra(APIConfig.Constant.BUNDLE);
        if (bundleExtra != null) {

            //获取其他端发送过来的内容类型
            contentAndroidData = bundleExtra.getString(APIConfig.Constant.VALUE);

        }
        // Prefills the account box with the last stored current user from preferences.
        String userCurrent = PreferenceHelper.readString(this, SPContant.FILENAME, SPContant.USER_CURRENT);
        loginEtAccount.setText(userCurrent);

        loginBtLogin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Appending an empty string converts the Editable into a String.
                String account = loginEtAccount.getText() + "";
                String password = loginEtPassword.getText() + "";
                // Account login uses type LOGINTYPENAME and passes empty strings for the three
                // remaining string arguments; successDo receives the raw response body and its
                // status code.
                AppLogic.login(LoginActivity.this, true, account, password, AppLogic.LOGINTYPENAME, "", "", "", new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        Gson gson = new Gson();
                        LoginResult loginResult = gson.fromJson(result, LoginResult.class);
                        //如果是翻译机用户,并且输入的翻译机账号密码登录成功.返回账户不存在提示
                        if (AppLogic.USERTYPETRANSLATOR.equals(loginResult.data.userType)) {
                            ToastUtil.showMessage(R.string.user_non_existent);
                        } else {
                            //判断系统推送的消息类型,并以此作出不同的界面跳转
                            if (bundleExtra != null && !TextUtils.isEmpty(contentAndroidData)) {
                                try {
                                    if (NotificationReceiver.NUM_0.equals(NotificationReceiver.MSGTYPE)) {


                                    } else if (NotificationReceiver.NUM_10.equals(NotificationReceiver.MSGTYPE)) {
                                        // Skips navigation when the target is this activity
                                        // itself. In that case the screen stays open after a
                                        // successful login.
                                        if (!contentAndroidData.contains("LoginActivity")) {
                                            // For example, a value of
                                            // "com.brarilin.te.MainActivity" loads that class. A
                                            // name that cannot be found lands in the catch block
                                            // below.
                                            Intent intent = new Intent(LoginActivity.this, Class.forName(contentAndroidData));
                                            startActivity(intent);
                                            LoginActivity.this.finish();
                                        }

                                    } else if (NotificationReceiver.NUM_20.equals(NotificationReceiver.MSGTYPE)) {
                                        // The whole push bundle is forwarded, so the web view
                                        // screen reads the same BUNDLE extra that this activity
                                        // received.
                                        Intent intent = new Intent(LoginActivity.this, ShowAddWebViewActivity.class);
                                        intent.putExtra(APIConfig.Constant.BUNDLE, bundleExtra);
                                        startActivity(intent);
                                        LoginActivity.this.finish();

                                    } else if (NotificationReceiver.NUM_30.equals(NotificationReceiver.MSGTYPE)) {
                                        Intent intent = new Intent(LoginActivity.this, ShowWebViewActivity.class);
                                        intent.putExtra(APIConfig.Constant.BUNDLE, bundleExtra);
                                        startActivity(intent);
                                        LoginActivity.this.finish();
                                    }

                                } catch (ClassNotFoundException e) {
                                    // An unknown class name closes the screen without opening any
                                    // other activity.
                                    e.printStackTrace();
                                    finish();
                                }
                            } else {
                                // Without push data, result code 10001 tells the calling activity
                                // that login succeeded, and then this screen closes.
                                setResult(10001);
                                finish();
                            }
                        }


                    }

                    @Override
                    public void errorDo() {
                        // Only a toast is shown; the entered account and password stay in place so
                        // the user can retry.
                        ToastUtil.showMessage(R.string.net_error);
                    }
                });
            }
        });

        loginBtRegist.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Registration goes by phone on a Chinese system locale and by email otherwise,
                // matching the locale split used in initView.
                if (SystemUtil.judgeSystemLocaleOfChinese(LoginActivity.this)) {
                    goActivity(PhoneRegistActivity.class, false);
                } else {
                    goActivity(EmailRegistActivity.class, false);
                }
            }
        });
        loginRvFindpassword.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                goActivity(FindPasswordActivity.class, false);
            }
        });
    }

    @Override
    public void initView() {

        commonTitleBarTitle.setText(R.string.login);

        // A Chinese locale shows WeChat, Weibo and QQ; any other locale shows Facebook and
        // Twitter. Each platform group is set to VISIBLE or GONE explicitly, so only one group is
        // shown.
        boolean judgeSystemLocaleOfChinese = SystemUtil.judgeSystemLocaleOfChinese(this);
        if (judgeSystemLocaleOfChinese) {
            loginRvWeixin.setVisibility(View.VISIBLE);
            loginRvWeibo.setVisibility(View.VISIBLE);
            loginRvQq.setVisibility(View.VISIBLE);
            loginRvFacebook.setVisibility(View.GONE);
            loginRvTwitter.setVisibility(View.GONE);
        } else {
            loginRvWeixin.setVisibility(View.GONE);
            loginRvWeibo.setVisibility(View.GONE);
            loginRvQq.setVisibility(View.GONE);
            loginRvFacebook.setVisibility(View.VISIBLE);
            loginRvTwitter.setVisibility(View.VISIBLE);
        }

        // The hint uses a separate check on whether the system language contains "zh". This is not
        // the same test as judgeSystemLocaleOfChinese, so the two results can differ.
        String systemLanguage = SystemUtil.getSystemLanguage(this);
        if (systemLanguage.contains("zh")) {
            loginEtAccount.setHint(R.string.input_username_type);
        } else {
            loginEtAccount.setHint(R.string.regist_email);
        }

        //微信登录
        loginRvWeixin.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Each social button passes the platform's ShareSDK NAME together with the
                // matching AppLogic login-type constant to ShareSDKUtils.login.
                ShareSDKUtils.login(Wechat.NAME, LoginActivity.this, AppLogic.LOGINTYPEWX);
            }
        });

        //微博登录
        loginRvWeibo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                ShareSDKUtils.login(SinaWeibo.NAME, LoginActivity.this, AppLogic.LOGINTYPEWB);
            }
        });

        //QQ登录
        loginRvQq.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ShareSDKUtils.login(QQ.NAME, LoginActivity.this, AppLogic.LOGINTYPEQQ);
            }
        });

        //FB登录
        loginRvFacebook.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                ShareSDKUtils.login(Facebook.NAME, LoginActivity.this, AppLogic.LOGINTYPEFB);
            }
        });
        //TW登录
        loginRvTwitter.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ShareSDKUtils.login(Twitter.NAME, LoginActivity.this, AppLogic.LOGINTYPETW);
            }
        });
    }

    /**
     * Only the title-bar back id is handled in the switch. Clicks on the other listed views reach
     * no case and do nothing.
     */
    @OnClick({R.id.common_title_bar_back, R.id.login_et_account, R.id.login_et_password, R.id.login_ll, R.id.login_iv_weixin, R.id.login_iv_weibo, R.id.login_iv_qq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_back:
                goActivity(MainActivity.class, true);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // While the progress dialog is showing, the first back press dismisses it and cancels the
        // pending request tagged with this activity, keeping the user on this screen.
        // super.onBackPressed is never called, so in every other case back goes to MainActivity
        // instead of the default behaviour.
        if (DialogUtils.mProgressDialog != null && DialogUtils.mProgressDialog.isShowing()) {
            DialogUtils.dismiss(LoginActivity.this);
            ApiClientHelper.cancelRequest(LoginActivity.this);
        } else {
            goActivity(MainActivity.class, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; no extra cleanup is done here.
        super.onDestroy();
    }
}
