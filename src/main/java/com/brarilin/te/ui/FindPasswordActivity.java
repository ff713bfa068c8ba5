/*
 * Lets a user reset a forgotten password by phone or by email, each on its own panel with account,
 * new password and verification code fields. Two tab buttons switch panels in onClick, and isPhone
 * records which panel is shown. Outside a Chinese system language, initView hides the phone tab
 * and forces the email panel. Code requests and submissions go to AppLogic with the panel's own
 * fields and the matching type constant.
 */
package com.brarilin.te.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.framework.widget.RippleView;

public class FindPasswordActivity extends BaseActivity {

    @BindView(R.id.findpsw_iv_finish)
    ImageView findpswIvFinish;
    @BindView(R.id.findpsw_bt_phone)
    Button findpswBtPhone;
    @BindView(R.id.findpsw_bt_email)
    Button findpswBtEmail;
    @BindView(R.id.findpsw_et_phonenum)
    EditText findpswEtPhonenum;
    @BindView(R.id.findpsw_et_setpsw)
    EditText findpswEtSetpsw;
    @BindView(R.id.findpsw_cb_phonefindpsw_eyes)
    CheckBox findpswCbPhonefindpswEyes;
    @BindView(R.id.findpsw_et_phonecode)
    EditText findpswEtPhonecode;
    @BindView(R.id.findpsw_tv_get_phonecode)
    TextView findpswTvGetPhonecode;
    @BindView(R.id.findpsw_tv_phone_commit)
    RippleView findpswTvPhoneCommit;
    @BindView(R.id.findpsw_ll_phone)
    LinearLayout findpswLlPhone;
    @BindView(R.id.findpsw_et_emailnum)
    EditText findpswEtEmailnum;
    @BindView(R.id.findpse_et_set_emailpsw)
    EditText findpseEtSetEmailpsw;
    @BindView(R.id.findpsw_cb_emailfindpsw_eyes)
    CheckBox findpswCbEmailfindpswEyes;
    @BindView(R.id.findpsw_et_emailcode)
    EditText findpswEtEmailcode;
    @BindView(R.id.findpse_tv_get_emailcode)
    TextView findpseTvGetEmailcode;
    @BindView(R.id.findpsw_tv_email_commit)
    RippleView findpswTvEmailCommit;
    @BindView(R.id.findpsw_ll_email)
    LinearLayout findpswLlEmail;
    /**
     * True while the phone panel is the one shown. It starts true, so the first tap on the email
     * tab switches panels, while a tap on the phone tab does nothing until then.
     */
    private boolean isPhone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        ButterKnife.bind(this);
        // initView must follow ButterKnife.bind, because it touches bound views and clicks
        // the email tab.
        initView();
        initData();
    }

    @Override
    public void initData() {
        //眼睛 新密码后的按钮
        findpswCbPhonefindpswEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.EditPwdShow_Switch(findpswEtSetpsw, isChecked);
            }
        });

        //眼睛 新密码后的按钮
        findpswCbEmailfindpswEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.EditPwdShow_Switch(findpseEtSetEmailpsw, isChecked);
            }
        });

        //提交按鈕的點擊事件
        //email 修改密碼功能 的提交事件
        findpswTvEmailCommit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // No local checks happen here, unlike the registration screen's password
                // validation; the raw email, new password and code strings go straight to
                // AppLogic.findPassword with TYPEEMAIL.
                AppLogic.findPassword(FindPasswordActivity.this, AppLogic.TYPEEMAIL, findpswEtEmailnum.getText() + "", findpseEtSetEmailpsw.getText() + "", findpswEtEmailcode.getText() + "");
            }
        });

        //手机提交的点击事件
        findpswTvPhoneCommit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Same call for the phone panel, with TYPEPHONE and the phone-side fields.
                AppLogic.findPassword(FindPasswordActivity.this, AppLogic.TYPEPHONE, findpswEtPhonenum.getText() + "", findpswEtSetpsw.getText() + "", findpswEtPhonecode.getText() + "");
            }
        });
    }

    @Override
    public void initView() {
        // Matching is by substring, so a language string such as "zh" or "zh-CN" keeps both tabs,
        // while "en" hides the phone tab and switches to email.
        if (!SystemUtil.getSystemLanguage(this).contains("zh")) {
            findpswBtPhone.setVisibility(View.GONE);
            findpswBtEmail.performClick();
        }
    }


    @OnClick({2131558675, 2131558676, 2131558677, 2131558679, 2131558682, 2131558681, 2131558683, 2131558684,
            2131558685, 2131558678, 2131558687, 2131558690, 2131558689, 2131558691, 2131558692, 2131558686})
    public void onClick(View view) {
        // Any view id not listed as a case falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.findpsw_iv_finish:
                finish();
                break;
            case R.id.findpsw_bt_phone:
                // This guard makes a tap on the already active tab a no-op, so isPhone flips only
                // when the panels actually swap.
                if (!isPhone) {
                    findpswLlPhone.setVisibility(View.VISIBLE);
                    findpswLlEmail.setVisibility(View.GONE);
                    // The selected tab gets a blue rounded shape with white text, and the other
                    // tab goes transparent with #00B8EE text; the email case mirrors this.
                    findpswBtPhone.setBackgroundResource(R.drawable.shape_leftcorn_blue);
                    findpswBtPhone.setTextColor(Color.WHITE);
                    findpswBtEmail.setBackgroundResource(android.R.drawable.screen_background_light_transparent);
                    findpswBtEmail.setTextColor(Color.parseColor("#00B8EE"));
                    isPhone = !isPhone;
                }
                break;
            case R.id.findpse_tv_get_emailcode:
                // Requests a code for the typed email in the SCENEFIND scene and passes the label
                // view along. Unlike registration, no check of the label text gates the request.
                AppLogic.getIdentifyCode(FindPasswordActivity.this, AppLogic.TYPEEMAIL, findpswEtEmailnum.getText() + "", AppLogic.SCENEFIND, findpseTvGetEmailcode);
                break;
            case R.id.findpsw_bt_email:
                if (isPhone) {
                    findpswLlPhone.setVisibility(View.GONE);
                    findpswLlEmail.setVisibility(View.VISIBLE);
                    findpswBtPhone.setBackgroundResource(android.R.drawable.screen_background_light_transparent);
                    findpswBtPhone.setTextColor(Color.parseColor("#00B8EE"));
                    findpswBtEmail.setBackgroundResource(R.drawable.shape_rightcorn_blue);
                    findpswBtEmail.setTextColor(Color.WHITE);
                    isPhone = !isPhone;
                }
                break;
            case R.id.findpsw_tv_get_phonecode:
                AppLogic.getIdentifyCode(FindPasswordActivity.this, AppLogic.TYPEPHONE, findpswEtPhonenum.getText() + "", AppLogic.SCENEFIND, findpswTvGetPhonecode);
                break;
        }
    }
}
