/*
 * Runs the screen where a user binds a phone number: they type a number, ask for an SMS code (plus
 * a picture code once the server asks for one), then submit number and code. Clicks arrive in
 * onViewClicked, which checks the input and hands requests to the presenter; the presenter answers
 * through showMessage and showPicCode. A 60-second countdown in mc blocks repeat code requests and
 * is cancelled by those callbacks and by onDestroy. onCreate must bind the views before initView
 * or any click uses them.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.utlis.StringUtils;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.presentation.ModInfoPresenter;
import com.brarilin.te.business.usercenter.presentation.impl.ModInfoPresenterImpl;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

/**
 * Acts as the presenter's view; the presenter is created in onCreate, so setPresenter and the
 * other empty callbacks do nothing here.
 */
public class BindPhoneActivity extends BaseActivity implements ModInfoPresenter.View {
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
    @BindView(R.id.et_setting_phone)
    EditText mEtSettingPhone;
    @BindView(R.id.et_setting_verification)
    EditText mEtSettingVerification;
    @BindView(R.id.tv_verification_tip)
    TextView mTvVerificationTip;
    @BindView(R.id.et_setting_verification_pic)
    EditText mEtSettingVerificationPic;
    @BindView(R.id.iv_verification_tip)
    ImageView mIvVerificationTip;
    @BindView(R.id.tv_setting_submit)
    TextView mTvSettingSubmit;
    @BindView(R.id.pic_code_layout)
    RelativeLayout mPicCodeLayout;
    @BindView(R.id.setting_phone_layout)
    LinearLayout mSettingPhoneLayout;
    /**
     * Null until the first code request; each request creates a new timer in this field, and
     * onDestroy cancels the one it holds.
     */
    private MyCount mc;
    private ModInfoPresenter.Presenter mPresenter;
    /**
     * The user object kept by the application; this screen changes only its phone, and only on
     * result 1001.
     */
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_phone);
        // Must follow setContentView, because the views are looked up in the inflated layout, and
        // must precede initView, which uses the bound fields.
        ButterKnife.bind(this);
        // The presenter receives this activity so it can call showMessage and showPicCode with its
        // results.
        this.mPresenter = new ModInfoPresenterImpl(this);
        mUserBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
        initView();
    }

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        mCommonTitleTvTitle.setText(getText(R.string.setting_phone_title));
        mEtSettingPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Strips every space by splitting and joining, e.g. "12 34" becomes "1234" and a
                // trailing space in "12 " leaves "12"; the setText fires this method again, but
                // the new text has no space, so the loop ends there.
                if (charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {
                        str2 += str[i];

                    }
                    mEtSettingPhone.setText(str2);
                    // Puts the cursor back where the edit began instead of leaving it at the start
                    // of the new text.
                    mEtSettingPhone.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 初始化相关数据
     */
    @Override
    public void initDateToView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setPresenter(ModInfoPresenter.Presenter presenter) {

    }

    @Override
    public void modifySuccess() {

    }

    @OnClick({R.id.common_title_iv_left, R.id.et_setting_phone, R.id.et_setting_verification, R.id.tv_verification_tip, R.id.et_setting_verification_pic, R.id.iv_verification_tip, R.id.tv_setting_submit})
    public void onViewClicked(View view) {
        // The two code fields, the phone field and the picture image are also wired to this method
        // but have no case, so clicks on them do nothing.
        switch (view.getId()) {
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.tv_setting_submit:
                String phoneNum = mEtSettingPhone.getText().toString();
                String verificationCode = mEtSettingVerification.getText().toString();
                // Checks run in this order: empty code, then phone format (checkPhone shows its
                // own toast), then length; a one-character code such as "5" fails the length test
                // and shows the failure tip.
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtil.showMessage(R.string.setting_verification_code_tip);
                    return;
                }
                if (checkPhone(phoneNum)) {
                    if (verificationCode.length() > 1) {
                        mPresenter.bindPhoneNumber(phoneNum, verificationCode, "");
                    } else {
                        ToastUtil.showMessage(R.string.setting_verification_fail_tip);
                    }
                }
                break;
            case R.id.tv_verification_tip:
                // An empty field gets its own prompt, so the format toast from checkPhone only
                // appears for non-empty numbers.
                if (TextUtils.isEmpty(mEtSettingPhone.getText())) {
                    ToastUtil.showMessage(R.string.login_quick_login_input_phonenum);
                    return;
                }
                if (checkPhone(mEtSettingPhone.getText().toString())) {
                    // The picture code is only required once showPicCode has made its container
                    // visible; until then an empty picture code is sent.
                    if (mPicCodeLayout.getVisibility() == View.VISIBLE && (mEtSettingVerificationPic.getText().toString() == null || mEtSettingVerificationPic.getText().toString().equals(""))) {
                        ToastUtil.showMessage(R.string.setting_verification_fail_tip2);
                        return;
                    }
                    mPresenter.getCode(mEtSettingPhone.getText().toString(), mEtSettingVerificationPic.getText().toString() + "", "Modify");
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_account_phone_submit", "");

                    // 60 * 1000 ms with a 1000 ms interval gives about one tick per second for a
                    // minute before onFinish restores the button.
                    mc = new MyCount(60 * 1000, 1000);
                    mc.start();
                }
                break;
        }
    }

    /**
     * Shows the format toast itself on failure, so callers only have to stop on false.
     */
    private boolean checkPhone(String phoneNum) {
        if (!StringUtils.isPhone(phoneNum)) {
            ToastUtil.showMessage(R.string.setting_phone_tip);
            return false;
        } else {
            return true;
        }
    }

    /**
     * An inner class so it can reach the activity's views; the constructor disables the request
     * button at once, so it cannot be pressed again while the countdown runs.
     */
    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTvVerificationTip.setClickable(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, e.g. 59400 ms gives "(59)" before the
            // label.
            mTvVerificationTip.setText("(" + millisUntilFinished / 1000 + ")" + getText(R.string.setting_verification_code_time2));
        }

        @Override
        public void onFinish() {
            mTvVerificationTip.setClickable(true);
            mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from writing into this screen's views once it
        // is destroyed.
        ButterKnife.bind(this).unbind();
        if (mc != null) {
            mc.cancel();
        }
    }

    @Override
    public void showMessage(int resCode) {
        // 1001 saves the typed number into the user object and closes the screen; 1012 and 1007
        // also cancel a running countdown and re-enable the request button so a new code can be
        // asked for; any other code is ignored.
        if (resCode == 1001) {
            mUserBean.setPhone(mEtSettingPhone.getText().toString());
            finish();
        } else if (resCode == 1006) {
            ToastUtil.showMessage(R.string.setting_verification_fail_tip);
        } else if (resCode == 1012) {
            ToastUtil.showMessage(R.string.setting_phone_label3);
            if (mc != null) {
                mc.cancel();
                mTvVerificationTip.setClickable(true);
                mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
            }
        } else if (resCode == 1007) {
            ToastUtil.showMessage(R.string.setting_verification_fail_tip2);
            if (mc != null) {
                mc.cancel();
                mTvVerificationTip.setClickable(true);
                mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
            }
        }

    }

    @Override
    public void showPicCode(String code) {
        // The first call reveals the picture-code container and cancels a running countdown, so
        // the user can request a new SMS code together with the picture code; later calls only
        // reload the image.
        if (mPicCodeLayout.getVisibility() == View.VISIBLE) {
            ImageLoader.with(getApplicationContext(), mIvVerificationTip, code);
        } else {
            mPicCodeLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(getApplicationContext(), mIvVerificationTip, code);
            if (mc != null) {
                mc.cancel();
                mTvVerificationTip.setClickable(true);
                mEtSettingVerification.setHint(getText(R.string.setting_verification_code_tip));
                mTvVerificationTip.setText(getText(R.string.setting_verification_code_time));
            }
        }
    }


}
