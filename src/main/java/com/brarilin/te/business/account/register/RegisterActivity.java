/*
 * Registration screen that picks phone or e-mail from the app language once, sends a registration
 * code through the old identify interface, and then registers through AccountLogic with the MD5 of
 * the password. After each code sent, a one-second Handler countdown blocks another request for 60
 * seconds. The code call and the countdown runnable are held in fields so onDestroy can cancel
 * both. The loading dialog cancels the pending request when its flag is 0.
 */
package com.brarilin.te.business.account.register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.OldIdentifyResultBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.LoadingDialog;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册：中文界面用手机号注册，其他语言用邮箱。发验证码后填验证码、昵称和密码，注册成功即登录，
 * 关闭后登录页也随之关闭
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Passed to AccountLogic.register as the type, and chooses the field name in the code request.
     */
    private static final String TYPE_PHONE = "Phone";
    private static final String TYPE_EMAIL = "Email";
    /**
     * Seconds the get-code button stays disabled after a code is sent.
     */
    private static final int MAX_COUNT_DOWN_TIME = 60;

    private RippleView mCommonTitleRvLeft;
    private TextView mCommonTitleTvTitle;
    private EditText mRegisterEtAccount;
    private EditText mRegisterEtCode;
    private TextView mRegisterTvGetCode;
    private EditText mRegisterEtNickName;
    private EditText mRegisterEtPassword;
    private CheckBox mRegisterCbEyes;
    private Button mRegisterBtRegister;

    /**
     * 注册方式：Phone 或 Email
     */
    private String mRegType;
    /**
     * Replaced by each new request and cancelled from the loading dialog or from onDestroy.
     */
    private Call<OldIdentifyResultBean> mIdentifyCall;
    /**
     * Created while the activity is built on the main thread, so the countdown runs where it may
     * change views.
     */
    private Handler mHandler = new Handler();
    private int mCountDownTime;
    /**
     * Each run takes off one second. Starting from 60, the label shows 59 down to 1. The run that
     * reaches 0 makes the button clickable and blue again with its first text and posts nothing
     * more, so there are 60 runs in all.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mCountDownTime--;
            if (mCountDownTime > 0) {
                mRegisterTvGetCode.setText(String.format(getString(R.string.login_repeate_get_identify_code_runtime), String.valueOf(mCountDownTime)));
                mHandler.postDelayed(this, 1000);
            } else {
                mRegisterTvGetCode.setClickable(true);
                mRegisterTvGetCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.common_blue));
                mRegisterTvGetCode.setText(R.string.register_get_verification_code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        // A Chinese interface registers by phone and any other language by e-mail; this is decided
        // once at creation.
        mRegType = TeUtil.appLanguageIsChinese(this) ? TYPE_PHONE : TYPE_EMAIL;
    }

    @Override
    public void initView() {
        mCommonTitleRvLeft = (RippleView) findViewById(R.id.common_title_rv_left);
        mCommonTitleTvTitle = (TextView) findViewById(R.id.common_title_tv_title);
        mRegisterEtAccount = (EditText) findViewById(R.id.register_et_account);
        mRegisterEtCode = (EditText) findViewById(R.id.register_et_code);
        mRegisterTvGetCode = (TextView) findViewById(R.id.register_tv_get_code);
        mRegisterEtNickName = (EditText) findViewById(R.id.register_et_nick_name);
        mRegisterEtPassword = (EditText) findViewById(R.id.register_et_password);
        mRegisterCbEyes = (CheckBox) findViewById(R.id.register_cb_eyes);
        mRegisterBtRegister = (Button) findViewById(R.id.register_bt_register);

        mCommonTitleTvTitle.setText(R.string.account_register);
        // Only e-mail mode changes the hint and keyboard type; phone mode keeps what the layout
        // sets.
        if (TYPE_EMAIL.equals(mRegType)) {
            mRegisterEtAccount.setHint(R.string.login_new_login_please_input_email);
            mRegisterEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        mRegisterTvGetCode.setOnClickListener(this);
        mRegisterBtRegister.setOnClickListener(this);
        mRegisterCbEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Shows the password while the eye box is checked and masks it again when cleared.
                Utils.EditPwdShow_Switch(mRegisterEtPassword, isChecked);
            }
        });
    }

    @Override
    public void initDateToView() {

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the runnable does not change views after the activity is gone,
        // and cancels a pending code request.
        mHandler.removeCallbacks(mCountDownRunnable);
        if (mIdentifyCall != null) {
            mIdentifyCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the title's back ripple closes the page, once its ripple animation has finished.
        if (rippleView.getId() == R.id.common_title_rv_left) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_tv_get_code:
                getIdentify();
                break;
            case R.id.register_bt_register:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 手机号或邮箱是否填对了，没填对时提示
     */
    private boolean checkAccount(String account) {
        // Empty input and a bad format get different messages, checked with the phone or e-mail
        // rule of the chosen type.
        if (TYPE_PHONE.equals(mRegType)) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.login_old_phone_empty);
                return false;
            } else if (!LoginAndRegistUtil.checkPhone(account)) {
                ToastUtil.showMessage(R.string.login_quick_toast_phone_error);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.login_old_email_empty);
                return false;
            } else if (!LoginAndRegistUtil.checkEMAail(account)) {
                ToastUtil.showMessage(R.string.login_old_email_error);
                return false;
            }
        }
        return true;
    }

    /**
     * 发注册用的验证码，发出后倒计时，其间不能再发
     */
    private void getIdentify() {
        String account = mRegisterEtAccount.getText().toString().trim();
        // The account is checked before anything is sent; a bad account shows a toast and no
        // request is made.
        if (!checkAccount(account)) {
            return;
        }
        HashMap<String, String> localParam = new HashMap<>();
        // The field name is phone or email to match the type, and type Register names the purpose
        // of the code.
        localParam.put(TYPE_PHONE.equals(mRegType) ? "phone" : "email", account);
        localParam.put("type", "Register");
        // The call is stored before the loading dialog is shown, so the dialog's cancel has a call
        // to act on.
        mIdentifyCall = RetrofitUtlis.getInstance().getTeServceRetrofit()
                .oldGetIdentify(RetrofitUtlis.getDefaultParam(getApplicationContext()), localParam);
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int flag) {
                if (flag == 0 && mIdentifyCall != null) {
                    mIdentifyCall.cancel();
                }
            }
        });
        mIdentifyCall.enqueue(new Callback<OldIdentifyResultBean>() {
            @Override
            public void onResponse(Call<OldIdentifyResultBean> call, Response<OldIdentifyResultBean> response) {
                dimissTeLoading();
                OldIdentifyResultBean bean = response.body();
                // A null body, as for a non-success HTTP status, is treated like a network
                // failure.
                if (bean == null) {
                    ToastUtil.showMessage(R.string.common_net_busy);
                } else if (1 == bean.getResult()) {
                    //非正式环境下输出验证码
                    if (AppConfig.envType != AppConfig.EnvType.Product) {
                        ToastUtil.showLog(bean.data.getIdentifyingCode());
                    }
                    // The countdown starts only after the server accepts, so a failed request
                    // leaves the button usable.
                    ToastUtil.showMessage(TYPE_PHONE.equals(mRegType) ? R.string.login_your_accept_phone_identify_code
                            : R.string.login_your_accept_email_identify_code);
                    startCountDown();
                } else {
                    // Any other result shows the server message and starts no countdown.
                    ToastUtil.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<OldIdentifyResultBean> call, Throwable t) {
                // 用户取消的请求不再提示
                if (!call.isCanceled()) {
                    // A cancelled call comes from closing the loading dialog or from onDestroy, so
                    // it gets neither a toast nor a second dismiss.
                    dimissTeLoading();
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            }
        });
    }

    /**
     * Disables the button and shows 60 at once; the runnable takes over one second later.
     */
    private void startCountDown() {
        mCountDownTime = MAX_COUNT_DOWN_TIME;
        mRegisterTvGetCode.setClickable(false);
        mRegisterTvGetCode.setTextColor(Color.parseColor("#999999"));
        mRegisterTvGetCode.setText(String.format(getString(R.string.login_repeate_get_identify_code_runtime), String.valueOf(mCountDownTime)));
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    /**
     * 检查输入后注册，注册成功即已登录，关闭
     */
    private void register() {
        // All four inputs are trimmed, so leading or trailing spaces never reach the password
        // checks; only inner spaces are caught below.
        String account = mRegisterEtAccount.getText().toString().trim();
        String code = mRegisterEtCode.getText().toString().trim();
        String nickName = mRegisterEtNickName.getText().toString().trim();
        String password = mRegisterEtPassword.getText().toString().trim();
        if (!checkAccount(account)) {
            return;
        }
        // Checks stop at the first problem: empty code, empty password, length outside 6 to 16 (5
        // characters fail, 16 pass), then an inner space. The nickname is not checked and may be
        // empty.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(R.string.login_old_code_empty);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(R.string.register_please_input_ps);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showMessage(R.string.register_input_password_error_hint);
        } else if (password.contains(" ")) {
            ToastUtil.showMessage(R.string.register_password_contain_space);
        } else {
            // Flag 0 cancels through AccountLogic.cancelLogin, the same cancel LoginActivity uses
            // for its login requests.
            creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                @Override
                public void onDismiss(int flag) {
                    if (flag == 0) {
                        AccountLogic.cancelLogin();
                    }
                }
            });
            // Only the MD5 of the password is sent, and the type tells the server whether account
            // is a phone number or an e-mail.
            AccountLogic.register(getApplicationContext(), mRegType, account, Utils.getMD5String(password), nickName, code,
                    new AccountLogic.LoginListener() {
                        @Override
                        public void onSuccess(UserBean userBean) {
                            dimissTeLoading();
                            ToastUtil.showMessage(R.string.account_register_success);
                            // A successful register counts as logged in, so after this finish the
                            // login page's onRestart check also closes it.
                            finish();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            dimissTeLoading();
                            // -1 gets the generic network-busy text and any other code the server
                            // message, as in LoginActivity.showLoginFail.
                            if (code == -1) {
                                ToastUtil.showMessage(R.string.common_net_busy);
                            } else {
                                ToastUtil.showMessage(msg);
                            }
                        }
                    });
        }
    }
}
