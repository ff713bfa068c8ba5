/*
 * A screen for binding an email address. Asking for a code checks the address format, starts a
 * 60-second lock on the code button, and requests a code of type email for the "Modify" scene. A
 * failure, or a request that needs an image code, unlocks the button early. Submitting checks the
 * address and the code, then calls UserInfoModCase.bindEmail. On success it updates the cached
 * user's email and closes the screen.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.domain.UserInfoModCase;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.logic.AccountLogic;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.utils.ToastUtil;

/**
 * 绑定邮箱：验证码发到邮箱，填上后绑定
 */
public class BindMailActivity extends BaseActivity {

    /**
     * 服务器的结果码：验证码不正确
     */
    private static final int RESULT_WRONG_CODE = -103;

    private EditText mEtMail;
    private EditText mEtCode;
    private TextView mTvCode;
    /**
     * Null whenever no countdown is running. stopCountDown clears it, and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mail);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.bind_mail_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mEtMail = (EditText) findViewById(R.id.bind_mail_et_mail);
        mEtCode = (EditText) findViewById(R.id.bind_mail_et_code);
        mTvCode = (TextView) findViewById(R.id.bind_mail_tv_code);
        mTvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        findViewById(R.id.bind_mail_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initDateToView() {
    }

    private void getCode() {
        // The trimmed text is both checked and sent, so surrounding spaces never reach the server.
        String mail = mEtMail.getText().toString().trim();
        if (!LoginAndRegistUtil.checkEMAail(mail)) {
            ToastUtil.showMessage(R.string.bind_mail_format_tip);
            return;
        }
        // The countdown starts before the request is made, so taps during the request are blocked.
        // Every failure path calls stopCountDown to unlock the button again.
        startCountDown();
        // No image code is ever sent from this screen. A response that needs one is therefore
        // treated as sending too often.
        AccountLogic.getIdentify(getApplicationContext(), "logintypeemail", mail, "", "Modify", new AccountLogic.IdentifyListener() {
            @Override
            public void onSuccess(NewIdentifyBean newIdentifyBean) {
                if (newIdentifyBean != null && newIdentifyBean.isNeedImageCode()) {
                    // 同一设备发得太频繁，过一会再发
                    stopCountDown();
                    ToastUtil.showMessage(R.string.bind_mail_too_often);
                } else {
                    ToastUtil.showMessage(R.string.bind_mail_code_sent);
                }
            }

            @Override
            public void onFail(int code, String msg, String account) {
                stopCountDown();
                // -1 means a network failure and shows the generic busy text; any other code shows
                // the server's message.
                ToastUtil.showMessage(code == -1 ? getString(R.string.common_net_busy) : msg);
            }
        });
    }

    private void submit() {
        // final so the callback below can write this exact address into the cached user.
        final String mail = mEtMail.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!LoginAndRegistUtil.checkEMAail(mail)) {
            ToastUtil.showMessage(R.string.bind_mail_format_tip);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(R.string.setting_verification_code_tip);
            return;
        }
        UserInfoModCase.getInstance().bindEmail(mail, code, new FlexObserver<BaseHttpResultBean>() {
            @Override
            public void onNext(BaseHttpResultBean bean) {
                if (1 == bean.getResult()) {
                    // The cached user can be null; then the email is not updated there, but the
                    // success toast and finish still happen.
                    UserBean userBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
                    if (userBean != null) {
                        userBean.setEmail(mail);
                    }
                    ToastUtil.showMessage(R.string.bind_mail_success);
                    finish();
                } else if (RESULT_WRONG_CODE == bean.getResult()) {
                    ToastUtil.showMessage(R.string.setting_verification_fail_tip);
                } else {
                    ToastUtil.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * 60 秒内不能再发验证码
     */
    private void startCountDown() {
        mTvCode.setClickable(false);
        // Counts 60 000 ms in 1000 ms steps. Integer division shows whole seconds, so 59 400 ms
        // left displays as "(59)".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCode.setText("(" + millisUntilFinished / 1000 + ")" + getText(R.string.setting_verification_code_time2));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    /**
     * The null check lets this run from onFinish and from the failure callbacks alike. It always
     * unlocks the button and restores its original text.
     */
    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mTvCode.setClickable(true);
        mTvCode.setText(R.string.setting_verification_code_time);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from updating mTvCode after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
