/*
 * Screen that either changes the signed-in user's password or, when a flag in its bundle extra is
 * set, recovers a password by phone. onCreate binds the views, builds the presenter and reads the
 * cached user; initData then reads the mode flag, and initView picks the title, decides whether a
 * phone field is needed and strips spaces from both password fields. Clicking the code tip
 * requests a verification code and starts a 60-second countdown, and submit validates the input
 * and calls one of three presenter methods with an MD5 of the password. The presenter answers
 * through showMessage, showPicCode and modifySuccess, which can cancel the countdown or close the
 * screen.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.utlis.RegularUtil;
import com.brarilin.framework.utlis.StringUtils;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.presentation.ModInfoPresenter;
import com.brarilin.te.business.usercenter.presentation.impl.ModInfoPresenterImpl;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

/**
 * 修改密码页面-- 个人中心
 */

public class ModPwdActivity extends BaseActivity implements ModInfoPresenter.View {

    @BindView(R.id.common_title_iv_left)
    ImageView mCommonTitleIvLeft;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_left)
    TextView mCommonTitleTvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.common_title_iv_right)
    ImageView mCommonTitleIvRight;
    @BindView(R.id.common_title_rv_right)
    RippleView mCommonTitleRvRight;
    @BindView(R.id.common_title_tv_right)
    TextView mCommonTitleTvRight;
    @BindView(R.id.et_setting_verification)
    EditText mEtSettingVerification;
    @BindView(R.id.tv_verification_tip)
    TextView mTvVerificationTip;
    @BindView(R.id.et_setting_verification_pic)
    EditText mEtSettingVerificationPic;
    @BindView(R.id.iv_verification_tip)
    ImageView mIvVerificationTip;
    @BindView(R.id.pic_code_layout)
    RelativeLayout mPicCodeLayout;
    @BindView(R.id.et_setting_pwd)
    EditText mEtSettingPwd;
    @BindView(R.id.et_pwd_confirm)
    EditText mEtPwdConfirm;
    @BindView(R.id.tv_setting_submit)
    TextView mTvSettingSubmit;
    @BindView(R.id.et_setting_phone)
    EditText mEtSettingPhone;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    /**
     * Replaced on each code request; cancelled by picture-code prompts, by codes 1007 and 1012,
     * and in onDestroy.
     */
    private MyCount mc;
    private ModInfoPresenter.Presenter mPresenter;
    private UserBean mUserBean;
    private boolean mModifyPsFromLogin;//是找回密码还是修改密码,true是找回密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pwd);
        // Views must be bound before initView reads them.
        ButterKnife.bind(this);
        mPresenter = new ModInfoPresenterImpl(this);
        // initView treats a null user the same as a user without a phone.
        mUserBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
        // initData must run first because the title chosen in initView depends on
        // mModifyPsFromLogin.
        initData();
        initView();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        // Without the bundle the flag stays false, so the screen defaults to changing the
        // password.
        if (bundle != null) {
            mModifyPsFromLogin = bundle.getBoolean("modify_ps_form_login");
        }
    }

    @Override
    public void initView() {
        if (mModifyPsFromLogin) {
            mCommonTitleTvTitle.setText(getText(R.string.forget_ps_find_ps));
        } else {
            mCommonTitleTvTitle.setText(getText(R.string.setting_pwd_title));
        }
        // The phone input is made visible only here. The click handlers test its visibility to
        // choose between typed input and the cached phone.
        if (mUserBean == null
                || TextUtils.isEmpty(mUserBean.getPhone())) {
            mTvPhone.setText(getText(R.string.setting_phone_label2));
            mEtSettingPhone.setVisibility(View.VISIBLE);
        } else {
            mTvPhone.setText(getText(R.string.setting_phone_label2) + " " + mUserBean.getPhone());
        }

        mEtSettingPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes each space as it is typed or pasted. setText fires this watcher again,
                // but the new text holds no spaces, so it stops after one pass. Example: typing a
                // space after "abc" gives "abc " with start 3; split yields ["abc"], the text
                // becomes "abc" and the cursor returns to 3.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {
                        str2 += str[i];
                    }
                    mEtSettingPwd.setText(str2);
                    mEtSettingPwd.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same stripping for the confirmation, so checkPwd compares values that contain no
                // spaces.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {
                        str2 += str[i];
                    }
                    mEtPwdConfirm.setText(str2);
                    mEtPwdConfirm.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    class MyCount extends CountDownTimer {//重写 CountDownTimer
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Disabling the tip on construction blocks a second request for the whole countdown.
            mTvVerificationTip.setClickable(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, e.g. 45300 ms left shows "(45)秒后获取".
            mTvVerificationTip.setText("(" + millisUntilFinished / 1000 + ")秒后获取");
        }

        @Override
        public void onFinish() {
            mTvVerificationTip.setClickable(true);
            mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
        }
    }


    /**
     * Left empty: the presenter is created in onCreate, so one passed in here is ignored.
     */
    @Override
    public void setPresenter(ModInfoPresenter.Presenter presenter) {

    }

    @OnClick({R.id.common_title_iv_left, R.id.et_setting_verification, R.id.tv_verification_tip, R.id.et_setting_verification_pic, R.id.iv_verification_tip, R.id.pic_code_layout, R.id.et_setting_pwd, R.id.et_pwd_confirm, R.id.tv_setting_submit, R.id.tv_phone})
    public void onViewClicked(View view) {
        // Only the back icon, the code tip and submit are handled; clicks on the other listed
        // views fall through with no effect.
        switch (view.getId()) {
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.tv_verification_tip:    // 点击「验证码」
                // The typed phone is checked only when its field is shown; otherwise the cached
                // phone is used unchecked.
                if (mEtSettingPhone.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(mEtSettingPhone.getText())) {
                        ToastUtil.showMessage(R.string.login_quick_login_input_phonenum);
                        return;
                    } else if (!RegularUtil.checkPhone(mEtSettingPhone.getText().toString())) {
                        ToastUtil.showMessage(R.string.setting_phone_tip);//输入的手机号不正确
                        return;
                    }
                }

                // The picture code is required only after showPicCode has made its layout visible.
                if (mPicCodeLayout.getVisibility() == View.VISIBLE && (mEtSettingVerificationPic.getText().toString() == null || mEtSettingVerificationPic.getText().toString().equals(""))) {
                    ToastUtil.showMessage(R.string.setting_verification_fail_tip2); //图形验证码不能为空
                    return;
                }
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_account_password_yzcode", "");
                // With a typed phone, the last argument is empty in recovery mode and "Modify" in
                // change mode.
                if (mEtSettingPhone.getVisibility() == View.VISIBLE) {//找回密码的点击验证码事件
                    if (mModifyPsFromLogin) {
                        mPresenter.getCode(mEtSettingPhone.getText().toString(), "" + mEtSettingVerificationPic.getText().toString(), "");
                    } else {
                        mPresenter.getCode(mEtSettingPhone.getText().toString(), "" + mEtSettingVerificationPic.getText().toString(), "Modify");
                    }
                }
                if (mEtSettingPhone.getVisibility() == View.GONE) {//修改密码的点击验证码事件
                    mPresenter.getCode(mUserBean.getPhone(), "" + mEtSettingVerificationPic.getText().toString(), "");
                }
                // Starts right after the request, without waiting for its reply; showMessage and
                // showPicCode cancel it on errors that call for a new attempt.
                mc = new MyCount(60000, 1000);
                mc.start();
                break;
            case R.id.tv_setting_submit: //修改密码和找回密码公用的提交按钮
                String pwd = mEtSettingPwd.getText().toString();
                String pwd2 = mEtPwdConfirm.getText().toString();
                String verificationCode = mEtSettingVerification.getText().toString();
                String phone = mEtSettingPhone.getText().toString();
                // Here the phone is checked with StringUtils.isPhone, whereas the code request
                // uses RegularUtil.checkPhone.
                if (mEtSettingPhone.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showMessage(R.string.login_quick_login_input_phonenum);
                        return;
                    } else {
                        if (!StringUtils.isPhone(phone)) {
                            ToastUtil.showMessage(R.string.setting_phone_tip);  //手机格式不正确
                            return;
                        }
                    }
                }
                if (verificationCode == null || verificationCode.equals("")) {//验证码不能为空
                    ToastUtil.showMessage(R.string.setting_verification_code_tip);
                    return;
                }
                // Both events are sent once a code is present, before the passwords are checked.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_account_password_success", "");
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_account_password_phone", "");
                if (checkPwd(pwd, pwd2)) { //密码格式完全正确
                    // A one-character code gets the same message as a bad password length.
                    if (verificationCode.length() > 1) {
                        // A typed phone leads to modifyPs in recovery mode or bindPhoneNumber in
                        // change mode, and a known phone leads to modPwd with the code last. Only
                        // the MD5 of pwd2 is sent, which equals pwd once checkPwd has passed.
                        if (mEtSettingPhone.getVisibility() == View.VISIBLE) {
                            if (mModifyPsFromLogin) {
                                mPresenter.modifyPs(phone, verificationCode, Utils.getMD5String(pwd2));
                            } else {
                                mPresenter.bindPhoneNumber(phone, verificationCode, Utils.getMD5String(pwd2));
                            }
                        } else {
                            mPresenter.modPwd(mUserBean.getPhone(), Utils.getMD5String(pwd2), verificationCode);
                        }

                    } else {
                        ToastUtil.showMessage(R.string.setting_pwd_tip2);
                    }
                }
                break;
        }
    }

    /**
     * Length is counted in chars, 6 to 16 inclusive: "12345" fails and "123456" passes if the
     * confirmation matches. Empty input fails here first.
     */
    private boolean checkPwd(String pwd, String pwd2) {
        if (pwd.toCharArray().length < 6 || pwd.toCharArray().length > 16) { //密码不在6和16之间，密码长度出错
            ToastUtil.showMessage(R.string.setting_pwd_tip2);
            return false;
        }
        if (!pwd.equals(pwd2)) {
            ToastUtil.showMessage(R.string.setting_nickname_tip2); //2次输入的密码不相同
            return false;
        }
        return true;
    }

    @Override
    public void initDateToView() {

    }

    @Override
    public void showMessage(int code) {
        // Codes not listed below are ignored without a message.
        if (code == 1001) {//1001 修改成功
            ToastUtil.showMessage("" + getText(R.string.setting_pwd_tip3));
            if (!mModifyPsFromLogin) {
                // In change mode the cached user takes the plain confirmation text as its
                // password, and the typed phone if it had none.
                mUserBean.setPassword(mEtPwdConfirm.getText().toString());
                if (TextUtils.isEmpty(mUserBean.getPhone())) {
                    mUserBean.setPhone(mEtSettingPhone.getText().toString());
                }
            }
            finish();
        } else if (code == 1006) { //验证码错误
            ToastUtil.showMessage(R.string.setting_verification_fail_tip);
        } else if (code == 1007) { //图形验证 码出错
            ToastUtil.showMessage(R.string.setting_verification_fail_tip2);
            if (mc != null) {
                // cancel does not call onFinish, so the tip is re-enabled and relabelled here by
                // hand.
                mc.cancel();
                mTvVerificationTip.setClickable(true);
                mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
            }
        } else if (code == 1012) {
            // Treated like 1007 apart from the message, so a new code can be requested at once.
            ToastUtil.showMessage(R.string.setting_phone_label3);
            if (mc != null) {
                mc.cancel();
                mTvVerificationTip.setClickable(true);
                mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
            }
        }
    }

    @Override
    public void modifySuccess() {
        // Unlike code 1001, this path leaves the cached user unchanged.
        ToastUtil.showMessage(R.string.forget_ps_modify_success);
        finish();
    }


    @Override
    public void showPicCode(String url) {
        // If the layout is already shown, only the image is reloaded. The first time it appears,
        // any countdown is also cancelled so a new code can be requested once the picture code is
        // typed.
        if (mPicCodeLayout.getVisibility() == View.VISIBLE) {
            ImageLoader.with(getApplicationContext(), mIvVerificationTip, url);
        } else {
            mPicCodeLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(getApplicationContext(), mIvVerificationTip, url);
            if (mc != null) {
                mc.cancel();
                mTvVerificationTip.setClickable(true);
                mEtSettingVerification.setHint(getText(R.string.setting_verification_code_tip));
                mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binds again and unbinds at once, which clears the view fields and their click listeners.
        ButterKnife.bind(this).unbind();
        // Cancelling here stops any further tick from touching mTvVerificationTip, which has just
        // been set to null.
        if (mc != null) {
            mc.cancel();
        }
    }

}
