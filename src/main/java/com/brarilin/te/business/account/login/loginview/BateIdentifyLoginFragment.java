/*
 * Runs a two-step login by SMS code: the first panel reads and checks a phone number and requests
 * a code, and the second panel takes the code the user types. A successful request stores the
 * phone number and the code the server returned, swaps the panels and starts a countdown on the
 * resend button. The countdown is driven by a Handler that reposts one Runnable every second. When
 * the entered code matches the stored one, the fragment asks the hosting LoginActivity to log in
 * and ends the loading dialog through mLoginListener. onDestroyView stops the countdown and
 * cancels any pending request before unbinding the views.
 */
package com.brarilin.te.business.account.login.loginview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.base.BaseFragment;
import com.dorraria.base.LoadingDialog;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.SquareInputEditView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.OldIdentifyResultBean;
import com.brarilin.te.business.account.login.inter.LoginListener;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.logic.AccountLogic;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Function:验证码登录Fragment，使用老版本获取验证码接口
 */
public class BateIdentifyLoginFragment extends BaseFragment {

    /**
     * The annotated fields are filled by the view binder when bind() is called in onCreateView and
     * are cleared again in onDestroyView.
     */
    @BindView(R.id.identity_login_iv_back)
    ImageView mIdentityLoginIvBack;
    @BindView(R.id.identity_login_tv_title)
    TextView mIdentityLoginTvTitle;
    @BindView(R.id.identity_login_et_phone_num)
    EditText mIdentityLoginEtPhoneNum;
    @BindView(R.id.identity_login_ll_one)
    LinearLayout mIdentityLoginLlOne;
    @BindView(R.id.quick_login_tv_time)
    TextView mQuickLoginTvTime;
    @BindView(R.id.quick_login_sinet)
    SquareInputEditView mQuickLoginSinet;
    @BindView(R.id.quick_login_ll_two)
    LinearLayout mQuickLoginLlTwo;

    /**
     * Returned by bind(); onDestroyView calls unbind() on it, so onCreateView must run first.
     */
    Unbinder unbinder;

    /**
     * Created on the thread that builds the fragment, so the countdown runnable runs on that
     * thread and can update views.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the latest code request so that the loading dialog and onDestroyView can cancel it.
     */
    private Call<OldIdentifyResultBean> mOldIdentifyResultBeanCall;
    /**
     * Set only after a successful code request, so it is the number the code was sent to, not
     * necessarily what the edit field currently shows.
     */
    private String mPhoneNum;
    //服务器端返回的验证码，用于与用户输入的验证码比对
    private String mServiceIdentifyCode;
    /**
     * Length of the resend countdown, in ticks of one second each.
     */
    private static final int RUN_TIME = 30;
    /**
     * Reset to RUN_TIME at each request and decremented once per tick; a value above zero means
     * the last code still counts as current for the "next" button.
     */
    private int mRunTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.fragment_identify_login, null);
        // Binding must happen before onViewCreated, because initView reads the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        // Pre-fills the phone field with the account number saved in shared preferences.
        String phoneNumOld = PreferenceHelper.readString(mFragmentActivity, "sp_app_config", "user_account_new");
        mIdentityLoginEtPhoneNum.setText(phoneNumOld);
        mQuickLoginSinet.setInputCompliteListener(new SquareInputEditView.InputCompliteListener() {
            @Override
            public void onCompliteInput(String content) {
                // Compares the typed code with the code returned by the server. Before any
                // successful request that code is null, so equals returns false and the
                // invalid-code message is shown.
                if (!content.equals(mServiceIdentifyCode)) {
                    //验证码输入有误
                    ToastUtil.showMessage(R.string.login_indentify_code_invalid);
                } else {
                    //开始进行登录
                    creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                        @Override
                        public void onDismiss(int type) {
                            // Only a dismiss of type 0 cancels the login in progress; other
                            // dismiss types leave it running.
                            if (type == 0) {
                                //取消请求
                                AccountLogic.cancelLogin();
                            }
                        }
                    });
                    //adhoc统计 验证码输入点击
                    AdhocTracker.track("login_yzcode", 1);
                    //短信验证码登录
                    LoginDataBean loginDataBean = new LoginDataBean(0, "ThirdParty_SMS", mPhoneNum, "", "", "", "", "", mServiceIdentifyCode);
                    ((LoginActivity) mFragmentActivity).login(loginDataBean, mLoginListener);
                }
            }
        });
    }

    @OnClick({R.id.identity_login_iv_back, R.id.identity_login_iv_close, R.id.identity_login_et_phone_num
            , R.id.identity_login_bt_next, R.id.quick_login_tv_time, R.id.identity_login_rl_old_user_login})
    public void onClick(View view) {
        // The click ids match the six views that the binder attached listeners to.
        switch (view.getId()) {
            // Returns from the code panel to the phone panel without cancelling the countdown or
            // clearing the stored code.
            case R.id.identity_login_iv_back://返回 验证码输入界面回退到输入手机号界面
                mIdentityLoginLlOne.setVisibility(View.VISIBLE);
                mQuickLoginLlTwo.setVisibility(View.GONE);
                mIdentityLoginTvTitle.setText(R.string.login_quick_login);
                mIdentityLoginIvBack.setVisibility(View.GONE);
                break;
            case R.id.identity_login_iv_close: //关闭
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_phone_code_cancel", "A版本验证码输入未提交或验证失败");
                AdhocTracker.track("close_identify_login", 1);
                mFragmentActivity.finish();
                break;
            case R.id.identity_login_et_phone_num://点击输入电话号码
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_phone", "A版本点击输入手机号码");
                break;
            case R.id.identity_login_bt_next://点击下一步
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_phone_code", "A版本点击获取验证");
                // The number is trimmed before checking, so input that is only spaces counts as
                // empty.
                String phoneNum = mIdentityLoginEtPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showMessage(R.string.login_quick_login_input_phonenum);
                } else if (!LoginAndRegistUtil.checkPhone(phoneNum)) {
                    ToastUtil.showMessage(R.string.login_quick_toast_phone_error);
                } else {
                    // Reuses the earlier code when the number is unchanged and the countdown is
                    // still running. For example, three seconds after a request mRunTime is 27, so
                    // only the panels change; once it reaches 0 a new request is sent.
                    if (phoneNum.equals(mPhoneNum) && mRunTime > 0) {
                        //输入的手机号码并且没有过期，跳转到输入界面
                        //不调取请求,只是进行跳转
                        mIdentityLoginLlOne.setVisibility(View.GONE);
                        mQuickLoginLlTwo.setVisibility(View.VISIBLE);
                        mIdentityLoginIvBack.setVisibility(View.VISIBLE);
                        mIdentityLoginTvTitle.setText(R.string.login_input_identify);
                    } else {
                        //获取验证码：新号码，或同一号码的验证码已过期
                        AdhocTracker.track("click_next", 1);
                        // A request started from "next" shows a loading dialog that the user can
                        // dismiss to cancel the request.
                        getIdentify(phoneNum, true);
                    }
                }
                break;
            case R.id.identity_login_rl_old_user_login:
                //切换到老版本登录界面
                AdhocTracker.track("old_user_login", 1);
                ((LoginActivity) mFragmentActivity).oldUiLogin();
                break;
            case R.id.quick_login_tv_time://重新发送
                //重新发送短信到用户手机上
                getIdentify(mPhoneNum, false);
                break;
        }
    }

    private void getIdentify(final String phoneNum, final boolean isShowLoading) {
        // The counter is reset before the request is sent, so it reads 30 even if the request
        // later fails.
        mRunTime = RUN_TIME;
        //获取验证码时间倒计时
        HashMap<String, String> psramMap = new HashMap<>();
        psramMap.put("phone", phoneNum);
        psramMap.put("type", "");
        // The call is built first and enqueued only after the loading dialog exists, so the
        // dialog's cancel always has a call to cancel.
        mOldIdentifyResultBeanCall = RetrofitUtlis.getInstance()
                .getTeServceRetrofit()
                .oldGetIdentify(RetrofitUtlis.getDefaultParam(mFragmentActivity.getApplicationContext()), psramMap);
        if (isShowLoading) {
            creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                @Override
                public void onDismiss(int type) {
                    if (type == 0) {
                        //取消请求
                        mOldIdentifyResultBeanCall.cancel();
                    }
                }
            });
        }
        mOldIdentifyResultBeanCall.enqueue(new Callback<OldIdentifyResultBean>() {
            @Override
            public void onResponse(Call<OldIdentifyResultBean> call, Response<OldIdentifyResultBean> response) {
                // Closes the dialog only if this request opened one, matching the isShowLoading
                // choice made above.
                if (isShowLoading) {
                    dimissTeLoading();
                }
                // Any HTTP status other than 200 shows the generic network-busy message; within a
                // 200 response, only a result value of 1 counts as success.
                if (response.code() == 200) {
                    OldIdentifyResultBean bean = response.body();
                    if (1 == bean.getResult()) {
                        //显示输入验证码界面,并需要开始倒计时（启动验证码倒计时)
                        mPhoneNum = phoneNum;
                        ToastUtil.showMessage(R.string.login_getcode_succes_phone);
                        mServiceIdentifyCode = bean.data.getIdentifyingCode();
                        //非正式环境下输出验证码
                        if (com.brarilin.te.config.AppConfig.envType != com.brarilin.te.config.AppConfig.EnvType.Product) {
                            ToastUtil.showLog(mServiceIdentifyCode);
                        }
                        // The panels are swapped only when the phone panel is showing, so a resend
                        // from the code panel leaves the layout as it is.
                        if (mIdentityLoginLlOne.getVisibility() == View.VISIBLE) {
                            mIdentityLoginLlOne.setVisibility(View.GONE);
                            mQuickLoginLlTwo.setVisibility(View.VISIBLE);
                            mIdentityLoginIvBack.setVisibility(View.VISIBLE);
                            mIdentityLoginTvTitle.setText(R.string.login_input_identify);
                        }
                        // The countdown starts only after a successful response, so a failed
                        // request leaves the resend button unchanged.
                        startRunTime();
                    } else {
                        ToastUtil.showMessage(bean.getMsg());
                    }
                } else {
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            }

            @Override
            public void onFailure(Call<OldIdentifyResultBean> call, Throwable t) {
                if (isShowLoading) {
                    dimissTeLoading();
                }
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    /**
     * Disables the resend button and shows the full count before the first tick is scheduled.
     */
    private void startRunTime() {
        //显示倒计时
        mQuickLoginTvTime.setClickable(false);
        mQuickLoginTvTime.setText(String.format(getResources().getString(R.string.login_quick_login_resend), mRunTime + ""));
        mQuickLoginTvTime.setTextColor(Color.parseColor("#333333"));
        mQuickLoginTvTime.setBackgroundResource(R.drawable.login_quick_login_phone_num);
        //执行倒计时
        runTime();
    }

    private void runTime() {
        // Each call schedules exactly one tick, and the Runnable calls this again to keep the
        // countdown going.
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Traced from 30: the first tick shows 29, and later ticks count down to 0. The tick after
     * that brings mRunTime to -1, which re-enables resending, so the button stays disabled for
     * about 31 seconds.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mRunTime--;
            if (mRunTime >= 0) {
                //再次进行倒计时
                runTime();
                mQuickLoginTvTime.setText(String.format(getResources().getString(R.string.login_quick_login_resend), mRunTime + ""));
            } else {
                //倒计时取消,可以重新进行发送验证码获取
                mQuickLoginTvTime.setClickable(true);
                mQuickLoginTvTime.setText(R.string.login_resend);
                mQuickLoginTvTime.setBackgroundResource(R.drawable.login_quick_login_resend);
                mQuickLoginTvTime.setTextColor(Color.parseColor("#00B8EE"));
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending ticks and cancelling the request stops callbacks from touching views
        // after they are unbound below.
        mHandler.removeCallbacks(mRunnable);
        if (mOldIdentifyResultBeanCall != null) {
            mOldIdentifyResultBeanCall.cancel();
        }
        unbinder.unbind();
    }

    /**
     * 快速登录界面登录 回调
     */
    private LoginListener mLoginListener = new LoginListener() {
        // Both outcomes close the dialog opened in the code-input listener; only success is
        // reported to statistics.
        @Override
        public void onSuccess() {
            dimissTeLoading();
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_A_phone_success", "A版本验证码输入验证成功、登录成功");
        }

        @Override
        public void onFail() {
            dimissTeLoading();
        }
    };
}
