/*
 * Shows a screen where the user types a verification code, with a 60-second countdown before a new
 * code can be requested. On next, the typed code is compared with the code held in the host
 * LoginActivity's mIdentifyBean. If they match, the login data is marked as type "logintypeebind",
 * given the activity's user id, and passed to the activity's newLogin while a loading dialog is
 * shown. Asking for a new code goes through AccountLogic.getIdentify. When the reply demands an
 * image code, the image is downloaded and shown in a dialog whose answer is fed back into
 * getIdentify.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.brarilin.te.common.logic.AccountLogic;

public class BindInputIdentityFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {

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
    @BindView(R.id.identify_et_input_identify)
    EditText mIdentifyEtInputIdentify;
    @BindView(R.id.identify_tv_repeat_identify)
    TextView mIdentifyTvRepeatIdentify;
    @BindView(R.id.identify_bt_next)
    Button mIdentifyBtNext;
    Unbinder unbinder;
    /**
     * Countdown length in seconds; ticks are posted 1000 ms apart.
     */
    private static final int OUT_TIME = 60;
    /**
     * Bound to the looper of the thread that constructs the fragment; every countdown tick runs
     * there.
     */
    private Handler mHandler = new Handler();
    public int mRunTime;
    private ImageIdentifyDialog mImageIdentifyDialog;
    private NewIdentifyBean mIdentifyBean;

    private LoginDataBean mUseLoginDataBean;

    /**
     * Each run decrements before checking. Starting from 60, the first tick, one second later,
     * shows 59. At 0 the text is restored and made clickable, and no further tick is posted, which
     * ends the chain.
     */
    private Runnable mRunTimeRunnable = new Runnable() {
        @Override
        public void run() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_input_identify, null);
        // Binding happens here because onViewCreated, which runs next, immediately uses the bound
        // fields.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initView, so the countdown starts as soon as the screen appears.
        initData();
        initView();
    }

    private void initData() {
        //开启倒计时
        initRunTime();
    }

    /**
     * Removing any pending tick before restarting keeps a single chain running; two chains would
     * make the count drop twice per second. The typed code is also cleared, since a new code
     * replaces it.
     */
    public void initRunTime() {
        mRunTime = OUT_TIME;
        mHandler.removeCallbacks(mRunTimeRunnable);
        mIdentifyEtInputIdentify.setText("");
        startRunTime();

    }

    /**
     * The repeat-code text stays unclickable while counting, and only the runnable turns it back
     * on at 0.
     */
    public void startRunTime() {
        mIdentifyTvRepeatIdentify.setText(String.format(getResources().getString(R.string.login_repeate_get_identify_code_runtime), String.valueOf(mRunTime)));
        mIdentifyTvRepeatIdentify.setTextColor(Color.parseColor("#999999"));
        mIdentifyTvRepeatIdentify.setClickable(false);
        runtime();
    }

    private void runtime() {
        mHandler.postDelayed(mRunTimeRunnable, 1000);
    }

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
                // Only the button color changes here; the button stays clickable with empty input,
                // and onViewClicked handles that case.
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
        // Assumes the host activity is LoginActivity. Both email login types switch the input
        // hint.
        LoginDataBean mLoginDataBean = ((LoginActivity) mFragmentActivity).mLoginDataBean;
        if ("logintypeemail".equals(mLoginDataBean.getLoginType()) || "logintypeemailsms".equals(mLoginDataBean.getLoginType())) {
            mIdentifyEtInputIdentify.setHint(R.string.login_new_login_please_input_email);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is stopped before unbinding; otherwise a pending tick would call setText
        // on a field that unbind has just set to null.
        stopTuntime();
        unbinder.unbind();
    }

    @OnClick({R.id.identify_tv_repeat_identify, R.id.identify_bt_next})
    public void onViewClicked(View view) {
        // Read again on every tap, so a mIdentifyBean replaced by a successful getIdentify is the
        // one checked.
        mUseLoginDataBean = ((LoginActivity) mFragmentActivity).mLoginDataBean;
        mIdentifyBean = ((LoginActivity) mFragmentActivity).mIdentifyBean;
        switch (view.getId()) {
            case R.id.identify_tv_repeat_identify:
                // An empty image code means a plain request without an image answer.
                getIdentify("");
                break;
            case R.id.identify_bt_next:
                // Trimming makes whitespace-only input count as empty.
                String inputIdentify = mIdentifyEtInputIdentify.getText().toString().trim();
                if (TextUtils.isEmpty(inputIdentify)) {
                    ToastUtil.showMessage(R.string.login_old_code_empty);
                    return;
                }
                // The check happens locally against the code held in mIdentifyBean: typing
                // "123456" when it holds "123456" passes, and any other input shows the
                // invalid-code toast and stops before login.
                if (inputIdentify.equals(mIdentifyBean.getIdentifyingCode())) {
                    mUseLoginDataBean.setIdentifyCode(inputIdentify);
                } else {
                    ToastUtil.showMessage(R.string.login_code_invalid);
                    return;
                }
                mUseLoginDataBean.setLoginType("logintypeebind");
                mUseLoginDataBean.setUserId(((LoginActivity) mFragmentActivity).mUserId);
                //处理登录
                if (mUseLoginDataBean != null) {
                    // When the dialog reports 0 on dismissal, the login request in flight is
                    // cancelled through AccountLogic.
                    creatTeLoading(true, new LoadingDialog.MyDismissListener() {
                        @Override
                        public void onDismiss(int isbackPress) {
                            if (isbackPress == 0) {
                                AccountLogic.cancelLogin();
                            }
                        }
                    });
                    ((LoginActivity) mFragmentActivity).newLogin(mUseLoginDataBean, mLoginListener);
                }
                // Sent after the code check passes and login has started, before its result is
                // known.
                com.brarilin.te.util.DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_other_phone_success", "\u7b2c\u4e09\u767b\u5f55");
                break;
        }
    }

    /**
     * 登录回调
     */
    private LoginListener mLoginListener = new LoginListener() {
        // On either outcome the fragment only closes the loading dialog.
        @Override
        public void onSuccess() {
            dimissTeLoading();
        }

        @Override
        public void onFail() {
            dimissTeLoading();
        }
    };

    /**
     * 获取手机验证码
     */
    private void getIdentify(final String imageCode) {
        // mUseLoginDataBean comes from the last onViewClicked; the dialog callbacks below reuse
        // that same value.
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int isbackPress) {
                if (isbackPress == 0) {
                    AccountLogic.cancelGetIdentify();
                }
            }
        });
        AccountLogic.getIdentify(mFragmentActivity.getApplicationContext(), mUseLoginDataBean.getLoginType(), mUseLoginDataBean.getUserAccount(), imageCode, "", new AccountLogic.IdentifyListener() {
            @Override
            public void onSuccess(NewIdentifyBean newIdentifyBean) {
                dimissTeLoading();
                ((LoginActivity) mFragmentActivity).mIdentifyBean = newIdentifyBean;
                // In the image-code branch the countdown keeps its current value; only a plain
                // success restarts it at 60.
                if (newIdentifyBean.isNeedImageCode()) {
                    getImageIdentify();
                } else {
                    ToastUtil.showMessage(R.string.login_your_accept_phone_identify_code);
                    initRunTime();
                }
            }

            @Override
            public void onFail(int code, String msg, String flag) {
                dimissTeLoading();
                // For code 0 the server's message is shown as is; any other code shows a generic
                // busy message.
                if (code == 0) {
                    ToastUtil.showMessage(msg);
                } else {
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            }
        });
    }

    private void getImageIdentify() {
        // The request path carries the device's unique number. Hashing the current time in
        // milliseconds plus "android" gives each download its own file name.
        String imageIdentifyUrl = String.format("v6/account/imageCode/%s.image", DeviceInfo.getUniqueNumber(mFragmentActivity.getApplicationContext()));
        long currentTimeMillis = System.currentTimeMillis();
        final String imageIdentifyFilePath = com.brarilin.te.config.AppConfig.PHOTO_PATH + Utils.getMD5String(currentTimeMillis + "android") + ".jpg";
        OkHttpUtils.getOkHttp().fileDownGet(com.brarilin.te.constant.UrlConstant.HOST + imageIdentifyUrl, null, imageIdentifyFilePath, new OKFileCallBack() {
            @Override
            public void success() {
                // The dialog is created and shown on the UI thread, which is not assumed for the
                // download callback.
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

    /**
     * 显示图联码弹窗
     */
    private void showImageIdentifyDialog(String imageIdentifyFilePath) {
        // When a dialog is already open, only its image is swapped, so refreshing does not stack
        // dialogs.
        if (mImageIdentifyDialog != null && mImageIdentifyDialog.isShowing()) {
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
        } else {
            mImageIdentifyDialog = new ImageIdentifyDialog(mFragmentActivity);
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
            mImageIdentifyDialog.setImageIdentfyCodeListener(new ImageIdentifyDialog.ImageIdentfyCodeListener() {
                @Override
                public void onClickSure(String code) {
                    // Sends the typed image code with the request; a tap on the image instead
                    // repeats the request with an empty code.
                    getIdentify(code);
                }

                @Override
                public void onClickImage() {
                    getIdentify("");
                }
            });
            mImageIdentifyDialog.show();
        }

    }

    /**
     * Only the left title ripple is handled; once its ripple animation finishes, the activity
     * shows the bind-phone fragment in place of this one.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.common_title_rv_left:
                ((LoginActivity) mFragmentActivity).showBindPhoneFragmentHideCurrent(this);
                break;
        }
    }

}
