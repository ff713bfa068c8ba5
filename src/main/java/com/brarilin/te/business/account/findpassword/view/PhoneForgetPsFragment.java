/*
 * Phone password-recovery form that serves as the view for ForgetPsPresenter. The presenter reads
 * the number, code and new password through the getters. It drives the loading dialog and the code
 * countdown through creatLoading, dimissLoading, starTime and stopTime. Tapping the get-code text
 * asks the presenter for a code, and a finished ripple on the commit view submits. The root view
 * is inflated once and rebound on each onCreateView. onDestroyView unbinds and cancels any pending
 * countdown tick.
 */
package com.brarilin.te.business.account.findpassword.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brarilin.framework.base.BaseFragment;
import com.dorraria.base.LoadingDialog;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.account.findpassword.presenter.ForgetPsPresenter;
import com.brarilin.te.business.account.findpassword.presenter.ForgetPsView;
import com.brarilin.te.util.DataStatisticsUtil;

/**
 * 手机找回密码
 */

public class PhoneForgetPsFragment extends BaseFragment implements RippleView.OnRippleCompleteListener, ForgetPsView {

    @BindView(R.id.forget_ps_et_phonenum)
    EditText mForgetPsEtPhonenum;
    @BindView(R.id.forget_ps_tv_get_phone_identify)
    TextView mForgetPsTvGetPhoneIdentify;
    @BindView(R.id.forget_ps_rv_phone_identify)
    RippleView mForgetPsRvPhoneIdentify;
    @BindView(R.id.forget_ps_et_phone_identify)
    EditText mForgetPsEtPhoneIdentify;
    @BindView(R.id.forget_ps_et_phone_set_psw)
    EditText mForgetPsEtPhoneSetPsw;
    @BindView(R.id.forget_ps_cb_phonefindpsw_eyes)
    CheckBox mForgetPsCbPhonefindpswEyes;
    @BindView(R.id.forget_ps_rv_phone_commit)
    RippleView mForgetPsRvPhoneCommit;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private Handler mHandler = new Handler();
    /**
     * Each run shows the current count and schedules the next run one second later. From 60 it
     * shows "60" down to "0" in grey; after mCountDownTime reaches -1, the next run restores the
     * blue get-code label and clickability.
     */
    private Runnable mRunnableCountDownRunable = new Runnable() {

        @Override
        public void run() {
            if (mCountDownTime >= 0) {
                mForgetPsTvGetPhoneIdentify.setText(mCountDownTime + "");
                mForgetPsTvGetPhoneIdentify.setTextColor(Color.parseColor("#999999"));
                mCountDownTime--;
                countDown();
            } else {
                mForgetPsTvGetPhoneIdentify.setClickable(true);
                mForgetPsTvGetPhoneIdentify.setTextColor(ContextCompat.getColor(PhoneForgetPsFragment.this.getContext(), R.color.common_blue));
                mForgetPsTvGetPhoneIdentify.setText(R.string.register_get_verification_code);
            }
        }
    };
    /**
     * Seconds left to show; a negative value means the countdown is over.
     */
    private int mCountDownTime;

    private static final int MAX_COUNT_DOWN_TIME = 60;
    private View mFragmentPhoneForgetPs;
    private ForgetPsPresenter mForgetPsPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in a field, so a later onCreateView returns the same view
        // instead of inflating again.
        if (mFragmentPhoneForgetPs == null) {
            mFragmentPhoneForgetPs = inflater.inflate(R.layout.fragment_phone_forget_ps, null);
        }
        // Rebinding every time is needed because onDestroyView unbinds the fields.
        unbinder = ButterKnife.bind(this, mFragmentPhoneForgetPs);
        // A new presenter is created with each view creation.
        mForgetPsPresenter = new ForgetPsPresenter(mFragmentActivity.getApplicationContext(), this);
        return mFragmentPhoneForgetPs;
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
        // Both ripple views report to onComplete, but only the commit ripple has an action there.
        mForgetPsRvPhoneIdentify.setOnRippleCompleteListener(this);
        mForgetPsRvPhoneCommit.setOnRippleCompleteListener(this);
        mForgetPsCbPhonefindpswEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the checkbox's checked state, passed on to toggle how the password field
                // shows its text.
                Utils.EditPwdShow_Switch(mForgetPsEtPhoneSetPsw, b);
            }
        });
    }

    @Override
    public String getAccountNum() {
        // Each getter trims surrounding whitespace from the field's text.
        return mForgetPsEtPhonenum.getText().toString().trim();
    }

    @Override
    public String getAccountIdentify() {
        return mForgetPsEtPhoneIdentify.getText().toString().trim();
    }

    @Override
    public String getAccountPs() {
        return mForgetPsEtPhoneSetPsw.getText().toString().trim();
    }

    @Override
    public void creatLoading() {
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int mState) {
                // Only dismiss state 0 cancels the pending request; other states leave it running.
                if (mState == 0) {
                    mForgetPsPresenter.cancelRequest();
                }
            }
        });
    }

    @Override
    public void dimissLoading() {
        dimissTeLoading();
    }

    @Override
    public void starTime() {
        // The text stays unclickable until the runnable sees a negative count; the first tick
        // comes one second after this call.
        mCountDownTime = MAX_COUNT_DOWN_TIME;
        mForgetPsTvGetPhoneIdentify.setClickable(false);
        countDown();
    }

    private void countDown() {
        mHandler.postDelayed(mRunnableCountDownRunable, 1000);
    }

    @Override
    public void stopTime() {
        // Cancels the next tick only, leaving the text and its clickability as last set.
        mHandler.removeCallbacks(mRunnableCountDownRunable);
    }

    @Override
    public void finish() {
        mFragmentActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Without this, a pending tick could run after unbind while mForgetPsTvGetPhoneIdentify is
        // null.
        mHandler.removeCallbacks(mRunnableCountDownRunable);
    }

    /**
     * Only the get-code text starts a request. The two edit fields only pass an event name to
     * DataStatisticsUtil.
     */
    @OnClick({R.id.forget_ps_et_phonenum, R.id.forget_ps_tv_get_phone_identify, R.id.forget_ps_et_phone_set_psw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_ps_et_phonenum:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_fpassword_phone", "");
                break;
            case R.id.forget_ps_tv_get_phone_identify:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_fpassword_phone_yzcode", "");
                mForgetPsPresenter.phoneGetIdentify();
                break;
            case R.id.forget_ps_et_phone_set_psw:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_fpassword_phone_npassword", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The identify ripple also calls here but falls to the default case.
        switch (rippleView.getId()) {
            case R.id.forget_ps_rv_phone_commit:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_login_fpassword_phone_npassword_submit", "");
                mForgetPsPresenter.phoneCommit();
                break;
            default:
                break;
        }
    }
}
