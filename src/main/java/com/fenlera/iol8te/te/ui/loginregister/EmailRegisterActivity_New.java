/*
 * Drives an email registration screen built on the phone registration layout. A step counter,
 * times, chooses which of two panels is visible: the next panel (mNextLL) or the register panel
 * (mRegister_LL). onCreate opens directly on the register panel with the password shown as plain
 * text, while times stays 0. Taps arrive through viewOnClickListener, which checks the relevant
 * fields in a fixed order, shows a toast and returns on the first failure, and otherwise hands the
 * trimmed text to LoginLogic. The title-bar back button and onBackPressed follow one rule: at step
 * 0 leave the screen, at step 1 go back to the next panel.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.brarilin.framework.utlis.Utils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;
import com.fenlera.iol8te.te.widge.ContainsEmojiEditText;

public class EmailRegisterActivity_New extends BaseActivity {
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mtitlebar_title;
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mBack;
    @JUIView(id = R.id.cet_register_username)
    private ClearEditText mCetUsername;//账号
    @JUIView(id = R.id.cet_register_code)
    private EditText mCetCode;//验证码
    @JUIView(id = R.id.tv_register_getcode, onClickListener = true)
    private TextView mTvGetCode;//获取验证码
    @JUIView(id = R.id.btn_register_register_next, onClickListener = true)
    private TextView mNext;//下一步
    @JUIView(id = R.id.cet_register_nickname_)
    private ClearEditText mCetNickName;//用户名
    @JUIView(id = R.id.cet_register_password)
    private EditText mCetPassword;//密码
    @JUIView(id = R.id.cb_register_eyes)
    private CheckBox mCbEyes;//复选框
    @JUIView(id = R.id.btn_register_register, onClickListener = true)
    private Button mBtnRegister;//注册按钮
    @JUIView(id = R.id.phone_register_LL_next)
    private LinearLayout mNextLL;//下一步布局
    @JUIView(id = R.id.phone_register_LL_register)
    private LinearLayout mRegister_LL;//注册布局
    @JUIView(id = R.id.cet_register_nickname)
    private ContainsEmojiEditText mCetNickName_;//用户名 没有表情edittext

    /**
     * Guide flag checked when leaving from step 0; when true, MainActivity is started before this
     * screen finishes.
     */
    private boolean misGuide;
    /**
     * Changes only through times++ after a successful next step and times-- when going back from
     * 1, so it stays 0 or 1.
     */
    int times = 0;//当前步骤  0代表第一步 1代表第二步


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_register_layout);
        mtitlebar_title.setText(R.string.fast_register);//标题
        mCetUsername.setHint(R.string.e_mail);

        // Both pairs of views are toggled here. The register panel and mCetNickName, which the
        // register tap reads as the email, become visible, and the other two stay hidden.
        mNextLL.setVisibility(View.GONE);
        mRegister_LL.setVisibility(View.VISIBLE);
        mCetNickName_.setVisibility(View.GONE);
        mCetNickName.setVisibility(View.VISIBLE);
        mCetNickName.setHint(R.string.e_mail);//温馨提示
        mCetNickName.setInputType(InputType.TYPE_CLASS_TEXT);//  设置EditText的显示方式为正常文本
        //checkbox
        mCbEyes.setChecked(true);//开始显示密码
        mCetPassword.setInputType(InputType.TYPE_CLASS_TEXT);//  设置EditText的显示方式为正常文本

//------------------------------------------------------------------------------CheckBox的选择
        mCbEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On every later toggle, passes the new checked state and the password field to
                // Utils.EditPwdShow_Switch.
                Utils.EditPwdShow_Switch(mCetPassword, isChecked);
            }
        });


    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.titlebar_left_btn://返回键
                // At step 0 the screen closes. At step 1 the counter drops to 0 and the next panel
                // replaces the register panel, leaving the screen open.
                if (times == 0)
                    finish();
                else if (times == 1) {
                    times--;
                    mNextLL.setVisibility(View.VISIBLE);
                    mRegister_LL.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_register_register:
                //判断邮箱是否合法s
                if (TextUtils.isEmpty(mCetNickName.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                if (!VaildateUtils.isEmail(mCetNickName.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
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
                // Reached only when the email and password pass every check above; sends the
                // trimmed email and password with a fixed "2" and an empty last argument.
                LoginLogic.register(this, "2", mCetNickName.getText().toString().trim(), mCetPassword.getText().toString().trim(), "");

                break;
            case R.id.tv_register_getcode://获取验证码
                //判断手机号是否合法s
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                //判断手机号格式是否正确
                if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                LoginLogic.getVerifyCode(EmailRegisterActivity_New.this, "2", "1", mCetUsername.getText().toString().trim(), mTvGetCode, true);
                break;
            case R.id.btn_register_register_next://下一步                             第一步
                //判断账号是否为空
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                //判断手机号格式是否正确
                if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
                    return;
                }
                //判断验证码是否为空
                if (TextUtils.isEmpty(mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                }
                //判断验证码是否正确
                if (!LoginLogic.isVerifyCode(EmailRegisterActivity_New.this, mCetUsername.getText().toString().trim(), mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }
                mNextLL.setVisibility(View.GONE);
                mRegister_LL.setVisibility(View.VISIBLE);
                times++;//判断第二步

                break;

            default:
                break;
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(). At times 0 it may open MainActivity, then finishes; at
        // times 1 it restores the next panel and resets the counter to 0.
        if (times == 0) {
            if (misGuide) {
                startActivity(new Intent(EmailRegisterActivity_New.this, MainActivity.class));
            }
            finish();
        } else if (times == 1) {
            times--;
            mNextLL.setVisibility(View.VISIBLE);
            mRegister_LL.setVisibility(View.GONE);

        }
    }
}
