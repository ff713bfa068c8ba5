/*
 * Shows a password login form with a language-dependent row of third-party login buttons, and
 * routes every tap through one ripple-completion callback. After the view is inflated and bound,
 * initData must run before initView, because initView reads the app language from the application
 * object that initData stores. Password and third-party logins both open a cancellable loading
 * dialog and finally hand a LoginDataBean to the host LoginActivity, whose result comes back
 * through mLoginListener. A third-party flow first authorizes through ShareSDKUtils, and the
 * shared isCancleThirdLogin flag stops an authorization that arrives late from logging in after
 * the user dismissed the dialog.
 */
package com.brarilin.te.business.account.login.loginview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.base.BaseFragment;
import com.dorraria.base.LoadingDialog;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.widget.ClearEditText;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.findpassword.view.ForgetPasswordActivity;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.inter.LoginListener;
import com.brarilin.te.business.account.register.RegisterActivity;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.framework.utlis.Utils;

public class BateOldLoginFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {

    /**
     * Set in onCreateView and released in onDestroyView, so the view fields below are valid only
     * between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.login_et_account)
    ClearEditText mLoginEtAccount;
    @BindView(R.id.login_et_password)
    EditText mLoginEtPassword;
    @BindView(R.id.login_bt_login)
    RippleView mLoginBtLogin;
    @BindView(R.id.login_rv_findpassword)
    RippleView mLoginRvFindpassword;
    @BindView(R.id.login_bt_regist)
    RippleView mLoginBtRegist;
    @BindView(R.id.login_rv_weixin)
    RippleView mLoginRvWeixin;
    @BindView(R.id.login_rv_weibo)
    RippleView mLoginRvWeibo;
    @BindView(R.id.login_rv_qq)
    RippleView mLoginRvQq;
    @BindView(R.id.login_rv_facebook)
    RippleView mLoginRvFacebook;
    @BindView(R.id.login_rv_Twitter)
    RippleView mLoginRvTwitter;
    private TeApplication mTeApplication;
    /**
     * Reset to false at the start of each third-party attempt and set to true when that attempt's
     * loading dialog is dismissed with result 0. It is read by mThreeLoginListener.onSucess.
     */
    private boolean isCancleThirdLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so its root gets no layout params from
        // container, and the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_old_login, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: initView calls mTeApplication.getAppLanguage(), which would
        // dereference null if initData had not run first.
        initData();
        initView();
    }

    /**
     * 获取全局配置
     */
    private void initData() {
        mTeApplication = (TeApplication) mFragmentActivity.getApplicationContext();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mCommonTitleTvTitle.setText(R.string.login_old_login);
        // Prefills the account field with the last stored account name from the sp_app_config
        // preferences. A null or empty value leaves the field blank.
        String readStringName = PreferenceHelper.readString(mFragmentActivity, "sp_app_config", "user_account_new");
        if (!TextUtils.isEmpty(readStringName)) {
            mLoginEtAccount.setText(readStringName);
        }
        // This is a substring match, so a language value such as zh_CN shows WeChat, Weibo and QQ
        // with the general account hint, while en shows Facebook and Twitter with the email hint.
        // The same check in onComplete picks the matching validation rule.
        if (mTeApplication.getAppLanguage().contains("zh")) {
            mLoginRvWeixin.setVisibility(View.VISIBLE);
            mLoginRvWeibo.setVisibility(View.VISIBLE);
            mLoginRvQq.setVisibility(View.VISIBLE);
            mLoginRvFacebook.setVisibility(View.GONE);
            mLoginRvTwitter.setVisibility(View.GONE);
            mLoginEtAccount.setHint(R.string.login_old_input_useraccount);
        } else {
            mLoginRvWeixin.setVisibility(View.GONE);
            mLoginRvWeibo.setVisibility(View.GONE);
            mLoginRvQq.setVisibility(View.GONE);
            mLoginRvFacebook.setVisibility(View.VISIBLE);
            mLoginRvTwitter.setVisibility(View.VISIBLE);
            mLoginEtAccount.setHint(R.string.login_old_input_useraccount_email);
        }

        // All nine clickable views share this fragment as their listener, so onComplete has to
        // tell them apart by view id.
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        mLoginBtLogin.setOnRippleCompleteListener(this);
        mLoginBtRegist.setOnRippleCompleteListener(this);
        mLoginRvFindpassword.setOnRippleCompleteListener(this);
        mLoginRvWeixin.setOnRippleCompleteListener(this);
        mLoginRvWeibo.setOnRippleCompleteListener(this);
        mLoginRvQq.setOnRippleCompleteListener(this);
        mLoginRvFacebook.setOnRippleCompleteListener(this);
        mLoginRvTwitter.setOnRippleCompleteListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field through the unbinder. Calling unbind twice on the same
        // unbinder throws.
        unbinder.unbind();
    }

    @Override
    public void onComplete(RippleView view) {
        // Dispatches on the id of the view whose ripple finished. Ids not listed fall to default
        // and do nothing.
        switch (view.getId()) {
            case R.id.common_title_rv_left:
                mFragmentActivity.finish();
                break;
            case R.id.login_bt_login:
                // 登录
                String account = mLoginEtAccount.getText().toString().trim();
                // Both inputs are trimmed, so leading or trailing spaces in a password are dropped
                // before validation and hashing.
                String password = mLoginEtPassword.getText().toString().trim();

                // 输入数据校验
                if (mTeApplication.getAppLanguage().contains("zh")) {
                    // Chinese-language apps validate the input as OTHER_ACCOUNT and others as
                    // EMAIL_ACCOUNT. A false result returns before any dialog is shown or any
                    // request is made.
                    if (!LoginAndRegistUtil.loginCheck(LoginAndRegistUtil.OTHER_ACCOUNT, account, password, "")) return;// 中文登陆校验
                } else {
                    // A版本登录邮箱统计
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_mail", "");
                    if (!LoginAndRegistUtil.loginCheck(LoginAndRegistUtil.EMAIL_ACCOUNT, account, password, "")) return;// 英文邮箱校验
                }
                // The dismiss listener treats result 0 as a user cancel and asks AccountLogic to
                // abort the login. Any other result is ignored here.
                creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                    @Override
                    public void onDismiss(int result) {
                        if (result == 0) {
                            // result为0时取消登录
                            AccountLogic.cancelLogin();
                        }
                    }
                });
                AdhocTracker.track("login_password", 1);
                // Only the MD5 string of the trimmed password goes into the bean, with login type
                // LoginName. The cast below requires the host activity to be a LoginActivity, and
                // otherwise throws ClassCastException.
                LoginDataBean loginDataBean = new LoginDataBean(0, "LoginName", account, Utils.getMD5String(password), "", "", "", "", "");
                ((LoginActivity) mFragmentActivity).login(loginDataBean, mLoginListener);
                break;
            case R.id.login_rv_findpassword:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_fpassword", "");
                goActivity(ForgetPasswordActivity.class, false);
                break;
            case R.id.login_bt_regist:
                // 注册
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_zc","A版本点击注册");
                goActivity(RegisterActivity.class, false);
                break;
            case R.id.login_rv_weixin:
                // 微信登录
                thirdLogin(Wechat.NAME, "微信");
                break;
            case R.id.login_rv_weibo:
                // 微博登录
                thirdLogin(SinaWeibo.NAME, "微博");
                break;
            case R.id.login_rv_qq:
                // QQ登录
                thirdLogin(QQ.NAME, "QQ");
                break;
            case R.id.login_rv_facebook:
                // facebook登录
                thirdLogin(Facebook.NAME, "facebook");
                break;
            case R.id.login_rv_Twitter:
                // twitter登录
                thirdLogin(Twitter.NAME, "twitter");
                break;
            default:
                break;
        }
    }

    /**
     * @param loginType 第三方平台名称(微信 微博 QQ 脸书 推特)
     * @param name      平台显示名称
     */
    private void thirdLogin(String loginType, String name) {
        AdhocTracker.track("login_sanfang", 1);
        // Clearing the flag first means a cancel from an earlier attempt cannot block this one.
        isCancleThirdLogin = false;
        // Cancelling this dialog both sets the flag and aborts through AccountLogic, so an
        // authorization that still succeeds afterwards is ignored in onSucess.
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int result) {
                if (result == 0) {
                    isCancleThirdLogin = true;
                    // result为0时取消登录
                    AccountLogic.cancelLogin();
                }
            }
        });
        // A版本第三方登录事件统计
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_other", "A版本点击第三方登录");
        // The authorization result arrives in mThreeLoginListener, and the loading dialog stays up
        // until that listener or mLoginListener dismisses it.
        ShareSDKUtils.login(loginType, mThreeLoginListener);
    }

    /**
     * Receives the outcome of LoginActivity.login for both password and third-party logins. Both
     * branches dismiss the loading dialog and record an analytics event.
     */
    private LoginListener mLoginListener = new LoginListener() {
        @Override
        public void onSuccess() {
            dimissTeLoading();
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_other_success", "A版本点击第三方登录授权成功且成功登录");
        }

        @Override
        public void onFail() {
            dimissTeLoading();
            // A版本第三方登录取消或失败统计
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_other_sqfails", "A版本点击第三方登录授权取消或失败");
        }
    };

    private ShareSDKUtils.ThirdLoginListener mThreeLoginListener = new ShareSDKUtils.ThirdLoginListener() {
        @Override
        public void onSucess(final String platformName, final String userId, final String userName, final String userImage) {
            // A flow cancelled through the loading dialog ends here with no login and no dismiss,
            // since the dialog is already gone.
            if (!isCancleThirdLogin) {
                // The bean is built and the activity's login is called on the UI thread, whatever
                // thread delivered this callback.
                mFragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginDataBean loginDataBean = new LoginDataBean(0, "", "", "", "", userId, userName, userImage, "");
                        // Maps the ShareSDK platform name to a login type, for example Wechat.NAME
                        // becomes ThirdParty_WX. An unmatched name keeps the type the constructor
                        // left.
                        if (Wechat.NAME.equals(platformName)) {
                            loginDataBean.setLoginType("ThirdParty_WX");
                        } else if (SinaWeibo.NAME.equals(platformName)) {
                            loginDataBean.setLoginType("ThirdParty_WB");
                        } else if (QQ.NAME.equals(platformName)) {
                            loginDataBean.setLoginType("ThirdParty_QQ");
                        } else if (Facebook.NAME.equals(platformName)) {
                            loginDataBean.setLoginType("ThirdParty_FB");
                        } else if (Twitter.NAME.equals(platformName)) {
                            loginDataBean.setLoginType("ThirdParty_TW");
                        }
                        ((LoginActivity) (mFragmentActivity)).login(loginDataBean, mLoginListener);
                    }
                });
            }
        }

        @Override
        public void onFail() {
            // An SDK authorization failure or cancel closes the dialog without calling
            // LoginActivity, so mLoginListener never fires for this attempt.
            dimissTeLoading();
            // A版本第三方登录取消或失败统计
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_other_sqfails", "A版本点击第三方登录授权取消或失败");
        }
    };
}
