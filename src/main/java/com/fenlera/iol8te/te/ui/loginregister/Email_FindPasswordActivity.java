/*
 * Lets the user reset a password by email: first fetch a verification code for the entered
 * address, then submit that code with a new password. onCreate reads the isGuide extra into
 * misGuide and sets up the title, the underlined phone-recovery link and the password-visibility
 * checkbox. viewOnClickListener handles four taps; the code and completion taps check fields in
 * order and stop at the first failure with a toast. misGuide decides whether leaving, by the
 * title-bar button or the system back key, starts MainActivity, and it is passed on to the phone
 * recovery screen.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.brarilin.framework.utlis.Utils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

/**
 * Describe:邮箱找回
 */
public class Email_FindPasswordActivity extends BaseActivity {
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mIbtBack;
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mTvTitle;
    @JUIView(id = R.id.cet_emailfindpw_username)
    private ClearEditText mCetUsername;
    @JUIView(id = R.id.cet_emailfindpw_code)
    private EditText mCetCode;
    @JUIView(id = R.id.tv_emailfindpw_getcode, onClickListener = true)
    private TextView mTvGetCode;
    @JUIView(id = R.id.cet_emailfindpw_pw)
    private EditText mCetPassword;
    @JUIView(id = R.id.cb_emailfindpw_eyes)
    private CheckBox mCbEyes;
    @JUIView(id = R.id.tv_emailfindpw_login, onClickListener = true)
    private TextView mTvLogin;
    @JUIView(id = R.id.tv_emailfindpw_phonefind, onClickListener = true)
    private TextView mTvPhoneFind;

    /**
     * Set once in onCreate from the isGuide intent extra, false when the extra is absent.
     */
    private boolean misGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_findpassword_activity);
        misGuide = getIntent().getBooleanExtra("isGuide", false);
        InitView();
    }

    private void InitView() {
        mTvTitle.setText(R.string.email_findpassword);
        //加下划线
        mTvPhoneFind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //checkbox
        mCbEyes.setChecked(true);//开始显示密码
        // Starts the password as plain text to match the checked box; setChecked runs before the
        // listener is attached, so it does not fire for this initial state.
        mCetPassword.setInputType(InputType.TYPE_CLASS_TEXT);//  设置EditText的显示方式为正常文本
        mCbEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each later toggle passes the checked state and the password field to
                // Utils.EditPwdShow_Switch.
                Utils.EditPwdShow_Switch(mCetPassword, isChecked);
            }
        });
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first; after it, MainActivity is started only when misGuide
        // is true, and finish() is called in either case.
        super.onBackPressed();
        if (misGuide) {
            startActivity(new Intent(Email_FindPasswordActivity.this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.titlebar_left_btn://返回键
                // Same exit rule as onBackPressed, without the super call.
                if (misGuide) {
                    startActivity(new Intent(Email_FindPasswordActivity.this, MainActivity.class));
                }
                finish();
                break;
            case R.id.tv_emailfindpw_getcode://获取验证码
                //判断邮箱是否合法具
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                //判断邮箱格式是否正确
                if (!VaildateUtils.isEmail(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
                    return;
                }
                LoginLogic.getVerifyCode(Email_FindPasswordActivity.this, "2", "2", mCetUsername.getText().toString().trim(), mTvGetCode, false);
                break;
            case R.id.tv_emailfindpw_phonefind://手机找回
                // Opens phone recovery with the same isGuide value; this screen is not finished,
                // so it stays beneath the new one.
                Intent intentPwd = new Intent(Email_FindPasswordActivity.this, Phone_FindPasswordActivity.class);
                intentPwd.putExtra("isGuide", misGuide);
                startActivity(intentPwd);
                break;
            case R.id.tv_emailfindpw_login://完成
                //判断邮箱是否合法s
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                //判断邮箱格式是否正确
                if (!VaildateUtils.isEmail(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
                    return;
                }
                //判断验证码是否为空
                if (TextUtils.isEmpty(mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                }
                //判断验证码是否正确
                if (!LoginLogic.isVerifyCode(Email_FindPasswordActivity.this, mCetUsername.getText().toString().trim(), mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }
                //判断密码是否合法
                if (TextUtils.isEmpty(mCetPassword.getText().toString().trim())) {
                    showShortToast(R.string.input_longinpassword_toast);
                    return;
                }
                //判断密码格式是否正确
                if (!VaildateUtils.validatePwd(mCetPassword.getText().toString().trim())) {
                    showShortToast(R.string.input_longinpasswordlimit_toast);
                    return;
                }
                //重置密码
                LoginLogic.findPassWord(Email_FindPasswordActivity.this, "2", mCetUsername.getText().toString().trim(), mCetPassword.getText().toString().trim());

                break;
            default:
                break;
        }
    }
}
