/*
 * Shows the screen where a user enters a verification code sent to their phone or email, then logs
 * in with it through the hosting LoginActivity. On view creation it reads the login type from the
 * activity's shared LoginDataBean and starts a 60-second countdown that keeps the resend label
 * disabled, driven by one runnable the Handler reposts each second. Resend asks AccountLogic for a
 * new code, which may first require an image code that is downloaded to a file and answered in
 * ImageIdentifyDialog. Next compares the input with the code held in the activity's mIdentifyBean
 * and passes a new LoginDataBean to LoginActivity.newLogin.
 */
package com.brarilin.te.business.account.login.loginview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.adhoc.adhocsdk.AdhocTracker;
import com.brarilin.framework.base.BaseFragment;
import com.dorraria.base.LoadingDialog;
import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.DeviceInfo;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.LoginDataBean;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.business.account.login.inter.LoginListener;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.common.logic.AccountLogic;

/**
 * 输入验证码登录
 */

public class InputIdentityFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {


    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.identify_et_input_identify)
    EditText mIdentifyEtInputIdentify;
    @BindView(R.id.identify_tv_repeat_identify)
    TextView mIdentifyTvRepeatIdentify;
    @BindView(R.id.identify_bt_next)
    Button mIdentifyBtNext;

    /**
     * Set in onCreateView and released in onDestroyView; the bound views may only be touched
     * between those two calls.
     */
    Unbinder unbinder;
    /**
     * Cached in initData and later used by the login listener and the back button to pick the
     * phone or email analytics event.
     */
    private String loginType;

    /**
     * handler 计时
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before resend is allowed; it starts at OUT_TIME and drops by one on each tick.
     */
    public int mRunTime;
    private static final int OUT_TIME = 60;

    /**
     * Refreshed from the activity on every click, and getIdentify reads it, so a resend made from
     * the image dialog uses the values captured at the last click.
     */
    private LoginDataBean mUseLoginDataBean;
    /**
     * Also refreshed on each click, so a code that a resend stored on the activity is the one the
     * next button compares against.
     */
    private NewIdentifyBean mIdentifyBean;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_input_identify, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run after binding, because initRunTime clears the code field and writes to
        // the resend label.
        initData();
        //初始化View
        initView();
    }

    private void initData() {
        initRunTime();
        // The host is cast to LoginActivity, so this fragment only works inside that activity.
        loginType = ((LoginActivity) mFragmentActivity).mLoginDataBean.getLoginType();
    }


    ///////倒计时//////////
    public void initRunTime() {
        mRunTime = OUT_TIME;
        // Removing a pending tick first keeps a resend during a running countdown from leaving two
        // runnables, which would count down twice per second.
        mHandler.removeCallbacks(mRunTimeRunnable);
        mIdentifyEtInputIdentify.setText("");//先去除上次输入的内容
        startRunTime();//从新开启计时
    }

    public void startRunTime() {
        // Shows the full count, for example 60, before the first tick and disables the label so it
        // cannot be tapped during the wait.
        mIdentifyTvRepeatIdentify.setText(String.format(getResources().getString(R.string.login_repeate_get_identify_code_runtime), String.valueOf(mRunTime)));
        mIdentifyTvRepeatIdentify.setTextColor(Color.parseColor("#999999"));
        mIdentifyTvRepeatIdentify.setClickable(false);
        //开启计时
        runtime();
    }

    private void runtime() {
        // Each tick schedules only the next one, one second ahead.
        mHandler.postDelayed(mRunTimeRunnable, 1000);
    }

    private Runnable mRunTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: from 60, the first tick after one second shows 59; the sixtieth tick reaches
            // 0 and takes the else branch, which restores the plain label and clickability and
            // does not repost, so the chain ends.
            mRunTime--;
            if (mRunTime > 0) {
                mIdentifyTvRepeatIdentify.setText(String.format(getResources().getString(R.string.login_repeate_get_identify_code_runtime), String.valueOf(mRunTime)));
                runtime();
            } else {
                mIdentifyTvRepeatIdentify.setText(R.string.login_repeate_get_identify_code);
                mIdentifyTvRepeatIdentify.setTextColor(Color.parseColor("#00a0e9"));
                mIdentifyTvRepeatIdentify.setClickable(true);
            }
        }
    };

    /**
     * Only drops the pending tick; mRunTime keeps its current value.
     */
    public void stopTuntime() {
        mHandler.removeCallbacks(mRunTimeRunnable);
    }


    private void initView() {

        mIdentifyEtInputIdentify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button's text color only signals whether anything has been typed; the
                // button stays clickable, and emptiness is checked again on click.
                if (s.length() > 0) {
                    mIdentifyBtNext.setTextColor(Color.WHITE);
                } else {
                    mIdentifyBtNext.setTextColor(Color.parseColor("#a0d2f0"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCommonTitleTvTitle.setText(R.string.login_old_login);
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        LoginDataBean mLoginDataBean = ((LoginActivity) mFragmentActivity).mLoginDataBean;
        // Email types get their own hint; every other type keeps the hint from the layout.
        if ("logintypeemail".equals(mLoginDataBean.getLoginType()) ||
                "logintypeemailsms".equals(mLoginDataBean.getLoginType())) {
            mIdentifyEtInputIdentify.setHint(R.string.login_new_login_please_input_identity);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ticks are stopped before unbinding because the runnable writes to the resend label,
        // which unbind sets to null.
        stopTuntime();
        unbinder.unbind();
    }

    @OnClick({
            R.id.identify_tv_repeat_identify,
            R.id.identify_bt_next
    })
    public void onViewClicked(View view) {
        // Both beans are re-read on each click so that values the activity has replaced since the
        // last click are used.
        mUseLoginDataBean = ((LoginActivity) mFragmentActivity).mLoginDataBean;
        mIdentifyBean = ((LoginActivity) mFragmentActivity).mIdentifyBean;
        switch (view.getId()) {
            //重获验证码
            case R.id.identify_tv_repeat_identify:
                getIdentify("");
                break;
            //下一步
            case R.id.identify_bt_next:
                // The trimmed input must be non-empty and must equal the stored code exactly (a
                // case-sensitive comparison); either failure shows a toast and stops here.
                String identifyInput = mIdentifyEtInputIdentify.getText().toString().trim();
                if (TextUtils.isEmpty(identifyInput)) {
                    ToastUtil.showMessage(R.string.login_old_code_empty);
                    return;
                } else if (!identifyInput.equals(mIdentifyBean.getIdentifyingCode())) {
                    ToastUtil.showMessage(R.string.login_code_invalid);
                    return;
                }
                LoginDataBean mLoginDataBean = null;
                // Both phone types map to the phonesms login type and both email types map to
                // emailsms, with the entered code passed last; any other type leaves
                // mLoginDataBean null.
                if ("logintypephone".equals(mUseLoginDataBean.getLoginType())
                        || "logintypephonesms".equals(mUseLoginDataBean.getLoginType())) {
                    mLoginDataBean = new LoginDataBean(1, "logintypephonesms",
                            mUseLoginDataBean.getUserAccount(), mUseLoginDataBean.getPassword(),
                            "", "", "", "", identifyInput);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_phone_code", "");
                } else if ("logintypeemail".equals(mUseLoginDataBean.getLoginType())
                        || "logintypeemailsms".equals(mUseLoginDataBean.getLoginType())) {
                    mLoginDataBean = new LoginDataBean(1, "logintypeemailsms",
                            mUseLoginDataBean.getUserAccount(), mUseLoginDataBean.getPassword(),
                            "", "", "", "", identifyInput);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_mail", "");
                }
                // The loading dialog reports dismissType 0 when the user cancels it, and that
                // aborts the pending login request.
                creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                    @Override
                    public void onDismiss(int dismissType) {
                        //dismissType 为 0 时取消本次的 login 请求
                        if (dismissType == 0) {
                            AccountLogic.cancelLogin();
                        }
                    }
                });
                //验证码登录打点
                AdhocTracker.track("login_yzcode", Integer.valueOf(1));
                // newLogin runs only for a phone or email type; mLoginListener then dismisses the
                // loading dialog on either outcome.
                if (mLoginDataBean != null) {
                    ((LoginActivity) mFragmentActivity).newLogin(mLoginDataBean, mLoginListener);
                }
                break;
        }
    }


    /**
     * 重获验证码
     */
    private void getIdentify(String imageIdentify) {
        // imageIdentify is empty for a plain resend, or holds the text typed in the image dialog.
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int dismissType) {
                //dismissType 为 0 时取消本次的请求
                if (dismissType == 0) {
                    AccountLogic.cancelGetIdentify();
                }
            }
        });

        // Reads mUseLoginDataBean, so it depends on an earlier onViewClicked; the dialog callbacks
        // that also land here only exist after such a click.
        AccountLogic.getIdentify(mFragmentActivity.getApplicationContext(), mUseLoginDataBean.getLoginType(),
                mUseLoginDataBean.getUserAccount(), imageIdentify, "", new AccountLogic.IdentifyListener() {
            @Override
            public void onSuccess(NewIdentifyBean newIdentifyBean) {
                dimissTeLoading();
                ((LoginActivity) mFragmentActivity).mIdentifyBean = newIdentifyBean;
                // When an image code is required the countdown is not restarted; the image is
                // downloaded and the dialog's answer calls back into getIdentify. Otherwise
                // initRunTime clears the field and restarts the countdown at 60.
                if (newIdentifyBean.isNeedImageCode()) {
                    getImageIdentify();
                } else {
                    if ("logintypephone".equals(mUseLoginDataBean.getLoginType())
                            || "logintypephonesms".equals(mUseLoginDataBean.getLoginType())) {
                        ToastUtil.showMessage(R.string.login_your_accept_phone_identify_code);
                    } else {
                        ToastUtil.showMessage(R.string.login_your_accept_email_identify_code);
                    }
                    initRunTime();
                }
            }

            @Override
            public void onFail(int codeType, String message, String failTip) {
                dimissTeLoading();
                // codeType 0 shows the server's message; any other value shows the generic busy
                // text.
                if (codeType == 0) {
                    ToastUtil.showMessage(message);
                } else {
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            }
        });
    }


    private ImageIdentifyDialog mImageIdentifyDialog;


    private void getImageIdentify() {
        // The download path is keyed by the device's unique number, while the local file name is
        // the MD5 of the current time plus a fixed suffix, so each download writes a new file
        // under PHOTO_PATH.
        String imagePath = String.format("v6/account/imageCode/%s.image",
                DeviceInfo.getUniqueNumber(mFragmentActivity.getApplicationContext()));
        long currenttiem = System.currentTimeMillis();
        final String imageIdentifyFilePath = com.brarilin.te.config.AppConfig.PHOTO_PATH
                + Utils.getMD5String(currenttiem + "android") + ".jpg";
        OkHttpUtils.getOkHttp().fileDownGet(com.brarilin.te.constant.UrlConstant.HOST + imagePath, null,
                imageIdentifyFilePath, new OKFileCallBack() {
                    @Override
                    public void success() {
                        // The dialog is created through runOnUiThread so that this view work runs
                        // on the main thread.
                        mFragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showImageIdentifyDialog(imageIdentifyFilePath);
                            }
                        });
                    }

                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void fail() {
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    private void showImageIdentifyDialog(String imageIdentifyFilePath) {
        // While a dialog is showing only its image is swapped, so repeated requests reuse one
        // dialog; otherwise a new dialog is built and shown.
        if (mImageIdentifyDialog == null || !mImageIdentifyDialog.isShowing()) {
            mImageIdentifyDialog = new ImageIdentifyDialog(mFragmentActivity);
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
            mImageIdentifyDialog.setImageIdentfyCodeListener(new ImageIdentifyDialog
                    .ImageIdentfyCodeListener() {
                @Override
                public void onClickSure(String imagecode) {
                    // Confirming resubmits with the typed image code; tapping the image requests
                    // again with an empty code, which may download a fresh image into the open
                    // dialog.
                    getIdentify(imagecode);
                }

                @Override
                public void onClickImage() {
                    getIdentify("");
                }
            });
            mImageIdentifyDialog.show();
        } else {
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
        }
    }

    /**
     * Success logs the email event only for email types; both outcomes close the loading dialog.
     */
    private LoginListener mLoginListener = new LoginListener() {

        @Override
        public void onSuccess() {
            if ("logintypeemail".equals(loginType)
                    || "logintypeemailsms".equals(loginType)) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_mail_yzcode_success", "");
            }
            dimissTeLoading();
        }

        @Override
        public void onFail() {
            dimissTeLoading();
        }
    };

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the title's back ripple is handled: the activity switches back to the previous
        // fragment, and a cancel event is logged according to the login type.
        switch (rippleView.getId()) {
            case R.id.common_title_rv_left:
                ((LoginActivity) mFragmentActivity).showBateNewFragmentHideCurrent(this);
                if ("logintypephone".equals(loginType) ||
                        "logintypephonesms".equals(loginType)) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_phone_code_cancel", "");
                } else if ("logintypeemail".equals(loginType) ||
                        "logintypeemailsms".equals(loginType)) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_mail_yzcode_fails", "");
                }
                break;
        }
    }

}
