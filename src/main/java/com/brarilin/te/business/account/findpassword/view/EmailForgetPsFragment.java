/*
 * Email variant of the forgot-password screen: it implements ForgetPsView for ForgetPsPresenter
 * and routes user actions to it. Tapping the get-code text calls emailGetIdentify, and the commit
 * ripple calls emailCommit. The presenter then calls back for input, loading, closing and the
 * countdown. The countdown is a Runnable reposted on a Handler once per second; it recolours the
 * get-code text to show the remaining seconds and re-enables the text at the end.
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

public class EmailForgetPsFragment extends BaseFragment implements RippleView.OnRippleCompleteListener, ForgetPsView {
    @BindView(R.id.forget_ps_et_emailnum)
    EditText mForgetPsEtEmailnum;
    @BindView(R.id.forget_ps_tv_get_emailcode)
    TextView mForgetPsTvGetEmailcode;
    @BindView(R.id.forget_ps_rv_get_emailcode)
    RippleView mForgetPsRvGetEmailcode;
    @BindView(R.id.forget_ps_et_emailcode)
    EditText mForgetPsEtEmailcode;
    @BindView(R.id.forget_ps_et_set_emailpsw)
    EditText mForgetPsEtSetEmailpsw;
    @BindView(R.id.forget_ps_cb_emailfindpsw_eyes)
    CheckBox mForgetPsCbEmailfindpswEyes;
    @BindView(R.id.forget_ps_rv_email_commit)
    RippleView mForgetPsRvEmailCommit;
    Unbinder unbinder;

    /**
     * Inflated once and reused when the fragment's view is recreated, while the binding and the
     * presenter are redone each time.
     */
    private View mFragmentEmailForgetPs;
    /**
     * A no-argument Handler runs its callbacks on the looper of the thread that constructed the
     * fragment, which is where the views are touched.
     */
    private Handler mHandler = new Handler();
    private static final int MAX_COUNT_DOWN_TIME = 60;
    private int mCountDownTime;

    private ForgetPsPresenter mForgetPsPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mFragmentEmailForgetPs == null) {
            mFragmentEmailForgetPs = inflater.inflate(R.layout.fragment_email_forget_ps, null);
        }
        unbinder = ButterKnife.bind(this, mFragmentEmailForgetPs);
        // A fresh presenter on each view creation means a code fetched before the view was
        // recreated is no longer held.
        mForgetPsPresenter = new ForgetPsPresenter(mFragmentActivity.getApplicationContext(), this);
        return mFragmentEmailForgetPs;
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
        // Both ripples report to onComplete, which acts only on the commit one; the get-code
        // request comes from the text's click listener instead.
        mForgetPsRvGetEmailcode.setOnRippleCompleteListener(this);
        mForgetPsRvEmailCommit.setOnRippleCompleteListener(this);
        //设置EditText的显示与隐藏
        mForgetPsCbEmailfindpswEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Utils.EditPwdShow_Switch(mForgetPsEtSetEmailpsw, b);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Removing the pending tick stops the countdown from touching the views that unbind has
        // just nulled.
        mHandler.removeCallbacks(mRunnableCountDownRunable);
    }

    @Override
    public String getAccountNum() {
        // All three getters trim, so surrounding spaces never reach the presenter's length and
        // space checks; "  abc123  " arrives as "abc123".
        return mForgetPsEtEmailnum.getText().toString().trim();
    }

    @Override
    public String getAccountIdentify() {
        return mForgetPsEtEmailcode.getText().toString().trim();
    }

    @Override
    public String getAccountPs() {
        return mForgetPsEtSetEmailpsw.getText().toString().trim();
    }

    @Override
    public void creatLoading() {
        creatTeLoading(true, new LoadingDialog.MyDismissListener() {
            @Override
            public void onDismiss(int status) {
                // Only a dismissal reported with status 0 cancels both pending requests; other
                // statuses leave them running.
                if (status == 0) {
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
        // Example: the first tick fires after 1 s showing "60s", each later tick counts down to
        // "0s" at 61 s, and the tick at 62 s sees -1 and restores the control.
        mCountDownTime = MAX_COUNT_DOWN_TIME;
        // Blocks new code requests until the countdown ends.
        mForgetPsTvGetEmailcode.setClickable(false);
        countDown();
    }

    private void countDown() {
        mHandler.postDelayed(mRunnableCountDownRunable, 1000);
    }

    @Override
    public void stopTime() {
        // Only cancels the next tick; the label keeps its countdown text and colour, and the
        // control stays unclickable.
        mHandler.removeCallbacks(mRunnableCountDownRunable);
    }

    @Override
    public void finish() {
        mFragmentActivity.finish();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.forget_ps_rv_email_commit:
                mForgetPsPresenter.emailCommit();
                break;
            default:
                break;
        }
    }


    private Runnable mRunnableCountDownRunable = new Runnable() {
        @Override
        public void run() {
            // The >= 0 test lets "0s" show before the final reset tick.
            if (mCountDownTime >= 0) {
                mForgetPsTvGetEmailcode.setText(mCountDownTime + "s");
                mForgetPsTvGetEmailcode.setTextColor(Color.parseColor("#999999"));
                mCountDownTime--;
                countDown();
            } else {
                mForgetPsTvGetEmailcode.setClickable(true);
                mForgetPsTvGetEmailcode.setTextColor(ContextCompat.getColor(getContext(), R.color.common_blue));
                mForgetPsTvGetEmailcode.setText(R.string.register_get_verification_code);
            }
        }
    };

    @OnClick(R.id.forget_ps_tv_get_emailcode)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_ps_tv_get_emailcode:
                mForgetPsPresenter.emailGetIdentify();
                break;
            default:
                break;
        }
    }
}
