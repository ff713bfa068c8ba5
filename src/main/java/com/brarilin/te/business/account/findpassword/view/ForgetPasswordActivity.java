/*
 * Shows phone and email password recovery in one container and lets two tab buttons switch between
 * them. onCreate binds the views and then runs initData and initView. initData creates both
 * fragments, but replaces them with any instances the FragmentManager already holds after
 * recreation. initView adds the phone fragment if it is not attached and restores the email tab if
 * that fragment is showing. It also hides the phone option when the app language lacks "zh".
 * changeType shows one fragment, hides the other, restyles both buttons and records the choice in
 * mCurrentAccountType.
 */
package com.brarilin.te.business.account.findpassword.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;

import java.util.List;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Both buttons are set by ButterKnife.bind in onCreate; they are null before that.
     */
    @BindView(R.id.forget_ps_bt_phone)
    Button mForgetPsBtPhone;
    @BindView(R.id.forget_ps_bt_email)
    Button mForgetPsBtEmail;

    private FragmentManager mFragmentManager;
    private PhoneForgetPsFragment mPhoneForgetPsFragment;
    private EmailForgetPsFragment mEmailForgetPsFragment;
    /**
     * Starts as "phone" because the phone fragment is the one initView adds first, and changeType
     * returns early when asked for the type already held.
     */
    private String mCurrentAccountType = "phone";
    private TeApplication mTeApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Must come before initView, which reads both buttons.
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        mTeApplication = (TeApplication) getApplicationContext();
        mFragmentManager = getSupportFragmentManager();
        mPhoneForgetPsFragment = new PhoneForgetPsFragment();
        mEmailForgetPsFragment = new EmailForgetPsFragment();
        // After recreation the manager already holds restored fragments; reusing them keeps a
        // second copy out of forget_ps_fl. The list may be null, hence the check.
        List<Fragment> restored = mFragmentManager.getFragments();
        if (restored != null) {
            for (Fragment fragment : restored) {
                if (fragment instanceof PhoneForgetPsFragment) {
                    mPhoneForgetPsFragment = (PhoneForgetPsFragment) fragment;
                } else if (fragment instanceof EmailForgetPsFragment) {
                    mEmailForgetPsFragment = (EmailForgetPsFragment) fragment;
                }
            }
        }
    }

    @Override
    public void initView() {
        // A fresh phone fragment is not yet added and gets added here; a restored one is already
        // added and is left alone.
        if (!mPhoneForgetPsFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.forget_ps_fl, mPhoneForgetPsFragment);
            fragmentTransaction.commit();
        }
        // If the email fragment was visible before recreation, mCurrentAccountType is back at
        // "phone", so this call goes through and the buttons match again.
        if (mEmailForgetPsFragment.isAdded() && !mEmailForgetPsFragment.isHidden()) {
            changeType("email");
        }
        //如果当前语言不是中文则只显示邮箱注册
        String log = mTeApplication.getAppLanguage();
        // For example "en" has no "zh", so the phone tab is hidden. performClick then runs
        // onViewClicked, which calls changeType("email").
        if (!log.contains("zh")) {
            mForgetPsBtPhone.setVisibility(View.GONE);
            mForgetPsBtEmail.performClick();
        }
    }

    @Override
    public void initDateToView() {

    }

    /**
     * These ids match the listeners set up by the binder; the close view just ends the activity.
     */
    @OnClick({R.id.forget_ps_bt_phone, R.id.forget_ps_bt_email, R.id.forget_ps_iv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_ps_bt_phone:
                changeType("phone");
                break;
            case R.id.forget_ps_bt_email:
                changeType("email");
                break;
            case R.id.forget_ps_iv_finish:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示当前选中的帐号类型的ui
     *
     * @param type
     */
    private void changeType(String type) {
        // Tapping the tab that is already selected commits nothing and leaves the styling as is.
        if (mCurrentAccountType.equals(type)) {
            return;
        }
        if ("phone".equals(type)) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.show(mPhoneForgetPsFragment);
            fragmentTransaction.hide(mEmailForgetPsFragment);
            fragmentTransaction.commit();
            mForgetPsBtPhone.setBackgroundResource(R.drawable.forget_ps_shape_left_corn_blue);
            mForgetPsBtPhone.setTextColor(Color.WHITE);
            mForgetPsBtEmail.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            mForgetPsBtEmail.setTextColor(Color.parseColor("#00B8EE"));
        } else {
            // The email fragment is only added on first selection. If the manager already lists
            // it, it is shown; otherwise it is added to forget_ps_fl, and the phone fragment is
            // hidden in the same transaction.
            List<Fragment> fragments = mFragmentManager.getFragments();
            boolean isContain = false;
            if (fragments != null) {
                isContain = fragments.contains(mEmailForgetPsFragment);
            }
            if (isContain) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.show(mEmailForgetPsFragment);
                fragmentTransaction.hide(mPhoneForgetPsFragment);
                fragmentTransaction.commit();
            } else {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.forget_ps_fl, mEmailForgetPsFragment);
                fragmentTransaction.hide(mPhoneForgetPsFragment);
                fragmentTransaction.commit();
            }
            mForgetPsBtPhone.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            mForgetPsBtPhone.setTextColor(Color.parseColor("#00B8EE"));

            mForgetPsBtEmail.setBackgroundResource(R.drawable.forget_ps_shape_right_corn_blue);
            mForgetPsBtEmail.setTextColor(Color.WHITE);
        }
        // Stored only after the transaction and styling, so the early return above compares
        // against the last type actually applied.
        mCurrentAccountType = type;
    }
}
