/*
 * Login-flow screen where the user types a phone number to bind and requests a verification code
 * for it. Once the layout is bound, initView fills the tips text and wires the back ripple and the
 * input watcher. The next button validates the trimmed number and calls getIdentify, which shows a
 * loading dialog and calls AccountLogic.getIdentify. On success, the host LoginActivity either
 * switches to the code-input fragment, or getImageIdentify downloads a picture and
 * showImageIdentifyDialog collects an image code that goes back into getIdentify. mPhoneNum and
 * mGetIdentifyCodePhoneNum carry the number across these asynchronous callbacks.
 */
package com.brarilin.te.business.account.login.loginview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brarilin.framework.dialog.CommonDialog;
import com.dorraria.base.LoadingDialog;
import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.framework.utlis.SystemUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.NewIdentifyBean;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.te.common.logic.AccountLogic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BindPhoneFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.bind_phone_et_input_identify)
    EditText mBindPhoneEtInputIdentify;
    @BindView(R.id.bind_phone_iv_clear_phone)
    ImageView mBindPhoneIvClearPhone;
    @BindView(R.id.bind_phone_tv_identify_error_tips)
    TextView mBindPhoneTvIdentifyErrorTips;
    @BindView(R.id.bind_phone_bt_next)
    Button mBindPhoneBtNext;
    /**
     * Set in onCreateView and released in onDestroyView; the two calls must stay paired because
     * unbinding twice throws.
     */
    Unbinder unbinder;
    private ImageIdentifyDialog mImageIdentifyDialog;
    /**
     * Trimmed number from the latest next-button click; getIdentify, its callbacks and the dialog
     * shown on failure code -105 all read it.
     */
    private String mPhoneNum;
    /**
     * Number for which a code was last sent without an image-code step; while the input still
     * equals it, next skips a new request.
     */
    private String mGetIdentifyCodePhoneNum;
    private TeApplication mTeApplication;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_bind_phone, null);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the application object to be a TeApplication; the config bean read in
        // initView comes from it.
        mTeApplication = (TeApplication) mFragmentActivity.getApplicationContext();
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        // 绑定手机号赠送提示
        if (mTeApplication.getConfigDataBean() != null) {
            String giftStr = String.format(getString(R.string.login_bind_phone_gift_tips), mTeApplication.getConfigDataBean().getBindPhoneCoin() + "");
            mBindPhoneTvIdentifyErrorTips.setText(giftStr);
        } else {
            mBindPhoneTvIdentifyErrorTips.setVisibility(View.GONE);
        }
        mCommonTitleTvTitle.setText(R.string.login_old_login);
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        mBindPhoneEtInputIdentify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, even a single space, shows the clear icon and turns the button text
                // white; an empty field hides the icon and restores the lighter color.
                if (s.length() > 0) {
                    mBindPhoneIvClearPhone.setVisibility(View.VISIBLE);
                    mBindPhoneBtNext.setTextColor(Color.WHITE);
                } else {
                    mBindPhoneIvClearPhone.setVisibility(View.GONE);
                    mBindPhoneBtNext.setTextColor(Color.parseColor("#a0d2f0"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus is requested so the cursor starts in the number field.
        mBindPhoneEtInputIdentify.setFocusable(true);
        mBindPhoneEtInputIdentify.setFocusableInTouchMode(true);
        mBindPhoneEtInputIdentify.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the title's left ripple is handled: it logs the cancel event, closes the keyboard
        // and asks LoginActivity to switch to its other fragment with an empty phone string.
        switch (rippleView.getId()) {
            case R.id.common_title_rv_left:
                // 搜集数据
                com.brarilin.te.util.DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_other_phone_codecancel", "包括取消或失败");
                // 隐藏键盘
                SystemUtil.closeKey(getContext(), mBindPhoneEtInputIdentify);
                ((LoginActivity) mFragmentActivity).showBateNewFragmentRemoveCurrent(this, "");
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.bind_phone_iv_clear_phone, R.id.bind_phone_bt_next})
    public void onViewClicked(View view) {
        // The inner finally logs the click for analytics even when the handling throws; the outer
        // catch then rethrows that failure unchanged through sneakyThrow.
        try {
            try {
                switch (view.getId()) {
                    case R.id.bind_phone_iv_clear_phone:
                        mBindPhoneEtInputIdentify.setText("");
                        break;
                    case R.id.bind_phone_bt_next:
                        // Trimming makes " 123 " and "123" count as the same number in the
                        // comparison below.
                        mPhoneNum = mBindPhoneEtInputIdentify.getText().toString().trim();
                        // If a code was already sent for this exact number, for example when the
                        // user comes back from the code screen, the code-input fragment is shown
                        // again with false and no new request is made; any other input goes
                        // through validation.
                        if (!TextUtils.isEmpty(mGetIdentifyCodePhoneNum) && mGetIdentifyCodePhoneNum.equals(mPhoneNum)) {
                            ((LoginActivity) mFragmentActivity).showBindInputIdentifyFragmentHideCurrent(this, false);
                        } else {
                            // Empty input is checked before checkPhone, so checkPhone never sees an empty
                            // string.
                            if (TextUtils.isEmpty(mPhoneNum)) {
                                ToastUtil.showMessage(R.string.login_old_phone_empty);
                            } else {
                                if (!LoginAndRegistUtil.checkPhone(mPhoneNum)) {
                                    ToastUtil.showMessage(R.string.login_please_user_china_phone_login);
                                } else {
                                    // The first request carries no image code.
                                    getIdentify("");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                // 点击埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void getIdentify(final String identifyCode) {
        // 搜集数据
        com.brarilin.te.util.DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_B_other_phone_code", "B版本登录点击验证码");
        // Dismissing the loading dialog with source 0 cancels the pending request; other sources
        // leave the request running.
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int from) {
                if (from == 0) {
                    AccountLogic.cancelGetIdentify();
                }
            }
        });
        // Both callbacks dismiss the loading dialog first, and then the result decides between the
        // image-code step and the code-input fragment.
        AccountLogic.getIdentify(mFragmentActivity.getApplicationContext(), "logintypephone", mPhoneNum, identifyCode, "Modify", new AccountLogic.IdentifyListener() {
            @Override
            public void onSuccess(NewIdentifyBean identifyBean) {
                dimissTeLoading();
                ((LoginActivity) mFragmentActivity).mIdentifyBean = identifyBean;
                // On the image branch mGetIdentifyCodePhoneNum is left unchanged, so a later click
                // on next requests again instead of skipping ahead.
                if (identifyBean.isNeedImageCode()) {
                    getImageIdentify();
                } else {
                    // Set only here, once a code has been sent for this number.
                    mGetIdentifyCodePhoneNum = mPhoneNum;
                    ToastUtil.showMessage(R.string.login_your_accept_phone_identify_code);
                    ((LoginActivity) mFragmentActivity).mLoginDataBean.setUserAccount(mPhoneNum);
                    ((LoginActivity) mFragmentActivity).showBindInputIdentifyFragmentHideCurrent(BindPhoneFragment.this, true);
                }
            }

            @Override
            public void onFail(int code, String msg, String val) {
                dimissTeLoading();
                // Code 0 shows the server's message; -105 opens a dialog whose confirm button
                // switches to the other login fragment with this number passed along; any other
                // code shows the generic busy message.
                if (code == 0) {
                    ToastUtil.showMessage(msg);
                } else if (code == -105) {
                    CommonDialog commonDialog = new CommonDialog(mFragmentActivity);
                    commonDialog.setContent("", getResources().getString(R.string.login_phone_binded_please_login), getResources().getString(R.string.common_cancle), getResources().getString(R.string.common_sure));
                    commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void clickLeft(Dialog dialog) {
                        }

                        @Override
                        public void clickRight(Dialog dialog) {
                            ((LoginActivity) mFragmentActivity).showBateNewFragmentRemoveCurrent(BindPhoneFragment.this, mPhoneNum);
                        }
                    });
                    commonDialog.show();
                } else {
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            }
        });
    }

    private void getImageIdentify() {
        // %s is filled with the device's unique number, so the server path is keyed per device.
        final String filePath = "v6/account/imageCode/%s.image";
        String fileUrl = String.format(filePath, DeviceInfo.getUniqueNumber(mFragmentActivity.getApplicationContext()));
        long currentTime = System.currentTimeMillis();
        // Each download gets a fresh file name: the millisecond time plus "android" is hashed with
        // MD5, so time 1000 gives "1000android", and its hash names the .jpg under PHOTO_PATH.
        String imageIdentify = currentTime + "android";
        final String imageIdentifyFilePath = com.brarilin.te.config.AppConfig.PHOTO_PATH + Utils.getMD5String(imageIdentify) + ".jpg";
        // No request parameters are passed; the image is written to imageIdentifyFilePath, and the
        // dialog opens only on success.
        OkHttpUtils.getOkHttp().fileDownGet(com.brarilin.te.constant.UrlConstant.HOST + fileUrl, null, imageIdentifyFilePath, new OKFileCallBack() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void success() {
                // The dialog is opened through runOnUiThread, so it is touched on the UI thread
                // whatever thread the callback runs on.
                mFragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImageIdentifyDialog(imageIdentifyFilePath);
                    }
                });
            }

            @Override
            public void fail() {
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    private void showImageIdentifyDialog(String imageIdentifyFilePath) {
        // A dialog that is already showing only receives the new image, so a refresh replaces the
        // picture in place instead of stacking a second dialog.
        if (mImageIdentifyDialog != null && mImageIdentifyDialog.isShowing()) {
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
        } else {
            mImageIdentifyDialog = new ImageIdentifyDialog(mFragmentActivity);
            mImageIdentifyDialog.setImageIdentifyPath(imageIdentifyFilePath);
            mImageIdentifyDialog.setImageIdentfyCodeListener(new ImageIdentifyDialog.ImageIdentfyCodeListener() {
                @Override
                public void onClickSure(String identifyCode) {
                    // The typed code starts a new getIdentify call; if the server again asks for
                    // an image code, a new picture is downloaded and shown in this dialog.
                    getIdentify(identifyCode);
                }

                @Override
                public void onClickImage() {
                    // Tapping the picture requests again with no image code, which leads to a
                    // fresh picture if one is still required.
                    getIdentify("");
                }
            });
            mImageIdentifyDialog.show();
        }
    }

    // 不声明受检异常地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original Throwable propagates unchanged; the RuntimeException return type only lets
        // callers write throw, because no value is ever returned.
        throw (T) thrown;
    }
}
