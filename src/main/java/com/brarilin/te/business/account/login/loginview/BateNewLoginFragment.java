/*
 * Shows a login screen with an account field, a password field, a next button and a grid of
 * third-party login options whose order depends on the host activity's current country.
 * onCreateView binds the views, then onViewCreated fills the option list and sets phone mode
 * before it wires the text watcher, restores a saved account and attaches the grid adapter.
 * mLoginType switches between phone and email mode and decides how the account is validated and
 * what the close icon does. Both the password path and the third-party path show a loading dialog
 * and end in LoginActivity.newLogin, whose result only dismisses that dialog through
 * mLoginListener.
 */
package com.brarilin.te.business.account.login.loginview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.adapter.ThirdLoginAdapter;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.ThirdLoginBean;
import com.brarilin.te.business.account.login.inter.LoginListener;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.framework.utlis.Utils;

import java.util.ArrayList;

/**
 * 新的登陆页面
 */

public class BateNewLoginFragment extends BaseFragment {
    @BindView (R.id.new_login_iv_close)
    ImageView mNewLoginIvClose;
    @BindView (R.id.new_login_et_phone)
    EditText mNewLoginEtPhone;
    @BindView (R.id.new_login_iv_delete_account)
    ImageView mNewLoginIvDeleteAccount;
    @BindView (R.id.new_login_et_password)
    EditText mNewLoginEtPassword;
    @BindView (R.id.new_login_bt_next)
    Button mNewLoginBtNext;
    @BindView (R.id.new_login_gv_third_login)
    GridView mNewLoginGvThirdLogin;
    @BindView (R.id.new_login_sv)
    ScrollView mNewLoginSv;
    /**
     * Holds either "logintypephone" or "logintypeemail"; it picks the validation rule, the type
     * put into the request and the close icon's behaviour.
     */
    private String mLoginType;
    /**
     * 第三方登陆列表
     */
    private ArrayList<ThirdLoginBean> mThirdLoginBeanArrayList = new ArrayList<>();
    Unbinder unbinder;
    private String mCurrentCountry;
    /**
     * Set when the loading dialog is dismissed with code 0 during a third-party login, so that a
     * late success callback does not start the server login.
     */
    private boolean isCancleThirdLogin;
    /**
     * Shared by the password path and the third-party path; success and failure both only dismiss
     * the loading dialog.
     */
    private LoginListener mLoginListener = new LoginListener() {
        @Override
        public void onSuccess() {
            dimissTeLoading();
        }

        @Override
        public void onFail() {
            dimissTeLoading();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout parameters on the XML root are not applied; binding
        // happens here so the fields are set before onViewCreated uses them.
        View view = inflater.inflate(R.layout.fragment_new_login, null);
        // Kept so that onDestroyView can release the view references.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initData must run first, because it fills the third-party list and sets mLoginType, and
        // initView and the grid setup both rely on them.
        initData();
        initView();
    }

    private void initData() {
        //当前国家
        mCurrentCountry = ((LoginActivity)mFragmentActivity).mCurrentCountry;
        // For China the domestic platforms come first; elsewhere Facebook, Twitter and message
        // lead. For example, tapping position 2 picks QQ in China but message elsewhere.
        if ("中国".equals(mCurrentCountry)) {
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.weixin, Wechat.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.weibo, SinaWeibo.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.qq, QQ.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.facebook, Facebook.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.twitter, Twitter.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.message, "message"));
        } else {
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.facebook, Facebook.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.twitter, Twitter.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.message, "message"));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.weixin, Wechat.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.weibo, SinaWeibo.NAME));
            mThirdLoginBeanArrayList.add(new ThirdLoginBean(R.drawable.qq, QQ.NAME));
        }

        // Every new view starts in phone mode.
        mLoginType = "logintypephone";
    }

    private void initView() {
        mNewLoginEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框里的内容变化
                if (s.length()>0){
                    mNewLoginIvDeleteAccount.setVisibility(View.VISIBLE);
                    mNewLoginBtNext.setTextColor(Color.WHITE);
                }else {
                    mNewLoginIvDeleteAccount.setVisibility(View.GONE);
                    mNewLoginBtNext.setTextColor(Color.parseColor("#a0d2f0"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {//输入框里的内容变化后
            }
        });
        // Restores the last saved account. A value containing @ is skipped because the field
        // starts in phone mode.
        String user_account = PreferenceHelper.readString(getContext(), "sp_app_config", "user_account_new", "");
        if (!TextUtils.isEmpty(user_account) && !user_account.contains("@")) {
            mNewLoginEtPhone.setText(user_account);
            mNewLoginEtPhone.setSelection(user_account.length());
        }
        initGridView();
    }

    private void initGridView() {
        ThirdLoginAdapter thirdLoginAdapter = new ThirdLoginAdapter(mFragmentActivity, mThirdLoginBeanArrayList);
        mNewLoginGvThirdLogin.setAdapter(thirdLoginAdapter);
        mNewLoginGvThirdLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The message entry is not a platform login: outside China it switches to email
                // mode, and in China it only shows a toast.
                if ("message".equals(mThirdLoginBeanArrayList.get(i).getThirdName())) {//短信就变成邮箱登陆
                    if ("中国".equals(mCurrentCountry)) {
                        ToastUtil.showMessage(R.string.login_please_user_phone_login);
                    } else {
                        changeLoginTypeToEmail();
                    }
                } else {
                    // Reset before each attempt so that a cancel from an earlier attempt does not
                    // block this one.
                    isCancleThirdLogin = false;
                    creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                        @Override
                        public void onDismiss(int isTimeOut) {
                            // Only dismiss code 0 cancels; any other code leaves the login
                            // running.
                            if (isTimeOut == 0) {
                                isCancleThirdLogin = true;
                                AccountLogic.cancelLogin();
                            }
                        }
                    });

                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_other", "");

                    //三方登陆统计
                    AdhocTracker.track("login_sanfang", 1);

                    // The platform name stored in the list, for example Wechat.NAME, is handed to
                    // ShareSDKUtils, which reports back through the callbacks below.
                    ShareSDKUtils.login(mThirdLoginBeanArrayList.get(i).getThirdName(), new ShareSDKUtils.ThirdLoginListener() {
                        @Override
                        public void onSucess(final String platformName, final String userId, final String userName, final String userImage) {
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_other_sqsuccess", "");
                            // Skips the server login if the dialog was dismissed with code 0 in
                            // the meantime.
                            if (!isCancleThirdLogin) {
                                // Building the request and calling newLogin are posted to the UI
                                // thread because this callback may not run on the main thread.
                                mFragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A third-party request carries only the user id, name and
                                        // image, and the account and password slots stay empty.
                                        LoginDataBean loginDataBean = new LoginDataBean(1, "", "", "", "", userId, userName, userImage, "");
                                        // The platform name selects the type code; a name matching
                                        // none of the five leaves the type as the constructor set
                                        // it.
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
                                        ((LoginActivity)mFragmentActivity).newLogin(loginDataBean, mLoginListener);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail() {
                            // Failure only dismisses the loading dialog, on the UI thread, and no
                            // message is shown here.
                            mFragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dimissTeLoading();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 改变登陆类型为邮箱登陆
     */
    private void changeLoginTypeToEmail() {
        // The guard stops a repeated tap on message from clearing the field again once email mode
        // is already active.
        if (!mLoginType.equals("logintypeemail")) {
            mLoginType = "logintypeemail";
            mNewLoginEtPhone.setText("");
            mNewLoginEtPhone.setHint(R.string.login_new_login_please_input_email);
            mNewLoginEtPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    /**
     * 改变登陆类型为手机号码登陆
     */
    private void changeLoginTypeToPhone() {
        // This switch has no guard and is reached only from the close icon while in email mode.
        mLoginType = "logintypephone";
        mNewLoginEtPhone.setText("");
        mNewLoginEtPhone.setHint(R.string.login_new_login_please_input_phone);
        mNewLoginEtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, after which the fragment's view fields are null.
        unbinder.unbind();
    }

    @OnClick ({R.id.new_login_iv_close, R.id.new_login_iv_delete_account, R.id.new_login_bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_login_iv_close:
                //关闭
                if ("logintypeemail".equals(mLoginType)) {
                    changeLoginTypeToPhone();
                } else {
                    mFragmentActivity.finish();
                }
                break;
            case R.id.new_login_iv_delete_account:
                mNewLoginEtPhone.setText("");
                break;
            case R.id.new_login_bt_next:
                LoginDataBean loginDataBean;
                // Both inputs are trimmed, so leading and trailing spaces never reach validation
                // or hashing.
                String account = mNewLoginEtPhone.getText().toString().trim();
                String pwd = mNewLoginEtPassword.getText().toString().trim();
                if (mLoginType.equals("logintypephone")) {//手机登陆的时候
                    // A failed check returns before any loading dialog or tracking, so nothing is
                    // sent.
                    if (!LoginAndRegistUtil.loginCheck(LoginAndRegistUtil.PHONE_ACCOUNT, account, pwd, mCurrentCountry)) {
                        return;
                    }
                    // The request carries only the MD5 hash of the trimmed password, never the
                    // plain text.
                    loginDataBean = new LoginDataBean(1, "logintypephone", account, Utils.getMD5String(pwd), "", "", "", "", "");
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_phone", "");
                } else {//邮箱登陆的时候
                    if (!LoginAndRegistUtil.loginCheck(LoginAndRegistUtil.EMAIL_ACCOUNT, account, pwd, mCurrentCountry)) {
                        return;
                    }
                    loginDataBean = new LoginDataBean(1, "logintypeemail", account, Utils.getMD5String(pwd), "", "", "", "", "");
                }
                // Unlike the third-party path, no cancel flag is kept here; a dismiss with code 0
                // just calls AccountLogic.cancelLogin.
                creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                    @Override
                    public void onDismiss(int isTimeOut) {

                        if (isTimeOut == 0) {
                            AccountLogic.cancelLogin();
                        }
                    }
                });
                //账号密码登陆统计
                AdhocTracker.track("login_password", 1);
                ((LoginActivity)mFragmentActivity).newLogin(loginDataBean, mLoginListener);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置账号
     */
    public void setAccount(String account) {
        // Does nothing until the views are bound, for example when called before onCreateView;
        // otherwise the cursor is placed after the last character.
        if (null != mNewLoginEtPhone) {
            mNewLoginEtPhone.setText(account);
            mNewLoginEtPhone.setSelection(account.length());
        }
    }
}
