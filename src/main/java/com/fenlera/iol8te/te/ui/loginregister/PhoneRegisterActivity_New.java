/*
 * Runs a two-step phone sign-up on one screen. Step 0 takes a phone number and a verification
 * code. Step 1 takes a password and a nickname and hands them, with the phone number, to
 * LoginLogic.register. The field times records the current step, and each step is shown by making
 * one of two LinearLayouts visible and the other gone, so times and that visibility pair must
 * always change together. The title-bar back button and the back key apply the same rule: step 1
 * returns to step 0, and step 0 leaves the screen.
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

/**
 * Description: 使用手机号注册
 */
public class PhoneRegisterActivity_New extends BaseActivity {

    @JUIView(id = R.id.phone_register_LL_next)
    private LinearLayout mNextLL;// 注册下一步
    @JUIView(id = R.id.phone_register_LL_register)
    private LinearLayout mRegister_LL;// 填写密码
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mBack;
    @JUIView(id = R.id.cet_register_username)
    private ClearEditText mCetUsername;
    @JUIView(id = R.id.tv_register_getcode, onClickListener = true)
    private TextView mTvGetCode;
    @JUIView(id = R.id.cet_register_code)
    private EditText mCetCode;
    @JUIView(id = R.id.cet_register_nickname)
    private ContainsEmojiEditText mCetNickName;
    @JUIView(id = R.id.cet_register_password)
    private EditText mCetPassword;
    @JUIView(id = R.id.cb_register_eyes)
    private CheckBox mCbEyes;
    @JUIView(id = R.id.btn_register_register_next, onClickListener = true)
    private TextView mNext;// 下一步
    @JUIView(id = R.id.btn_register_register, onClickListener = true)
    private Button mBtnRegister;// 注册
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mtitlebar_title;

    /**
     * Read once in onCreate from the launching intent's "isGuide" extra, false when the extra is
     * missing. When true, leaving from step 0 starts MainActivity before finishing instead of only
     * finishing.
     */
    private boolean misGuide;
    int times = 0;// 当前步骤：0 为验证手机号，1 为填写密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_register_layout);
        setImmerseLayout(findViewById(R.id.phone_register_titlebar));
        misGuide = getIntent().getBooleanExtra("isGuide", false);
        mtitlebar_title.setText(R.string.fast_register);
        // The box is checked before its listener is attached, so the listener does not run for
        // this starting state. The plain-text input type is therefore set directly on the next
        // line to match the checked box.
        mCbEyes.setChecked(true);// 默认密码可见。
        mCetPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        mCbEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.EditPwdShow_Switch(mCetPassword, isChecked);
            }
        });
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            // 注册界面返回
            case R.id.titlebar_left_btn:
                // From step 0 the screen is left. From step 1, times drops back to 0 and the
                // phone-and-code panel returns. The typed phone number and code stay in their
                // fields because nothing here clears them.
                if (times == 0) {
                    if (misGuide) {
                        Intent intent = new Intent(PhoneRegisterActivity_New.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else if (times == 1) {
                    times--;
                    mNextLL.setVisibility(View.VISIBLE);
                    mRegister_LL.setVisibility(View.GONE);
                }
                break;

            // 手机注册
            case R.id.btn_register_register:// 完成
                // Only the password is checked at this point. The phone number and code were
                // already checked when times went from 0 to 1, and register reads the number again
                // from its field. The nickname is passed trimmed with no check of its own.
                if (TextUtils.isEmpty(mCetPassword.getText().toString().trim())) {
                    showShortToast(R.string.input_longinpassword_toast);
                    return;
                }

                if (!VaildateUtils.validatePwd(mCetPassword.getText().toString().trim())) {
                    showShortToast(R.string.input_longinpasswordlimit_toast);
                    return;
                }
                LoginLogic.register(PhoneRegisterActivity_New.this, "1", mCetUsername.getText().toString().trim(),
                        mCetPassword.getText().toString().trim(), mCetNickName.getText().toString().trim());
                break;
            // 点击获取验证码
            case R.id.tv_register_getcode:
                // Requesting a code needs only a non-empty phone number that passes isMobileNO;
                // the code field is not read. mTvGetCode is passed along with the number, and
                // unlike the other screens the last argument here is true.
                if (TextUtils.isEmpty((mCetUsername.getText() + "").trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                LoginLogic.getVerifyCode(PhoneRegisterActivity_New.this, "1", "1", mCetUsername.getText().toString().trim(), mTvGetCode, true);
                break;
            case R.id.btn_register_register_next:// 下一步
                // The checks run in a fixed order: phone empty, phone format, code empty, code
                // match. The first failure shows its toast and returns. For example, an empty
                // phone field shows input_longinphone_toast and never reaches isVerifyCode.
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                if (TextUtils.isEmpty(mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                }
                if (!LoginLogic.isVerifyCode(this, mCetUsername.getText().toString().trim(), mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }
                // The screen reaches the password panel only after all four checks pass. times
                // goes from 0 to 1 in the same step as the panel swap.
                mNextLL.setVisibility(View.GONE);
                mRegister_LL.setVisibility(View.VISIBLE);
                times++;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed() and uses the same step rule as the title-bar back
        // case, including the MainActivity start when misGuide is set.
        if (times == 0) {
            if (misGuide) {
                Intent intent = new Intent(PhoneRegisterActivity_New.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (times == 1) {
            times--;
            mNextLL.setVisibility(View.VISIBLE);
            mRegister_LL.setVisibility(View.GONE);
        }
    }

}
