/*
 * Shows an email registration form with an email field and a password field whose visibility
 * follows a checkbox. onCreate reads the isGuide extra, then InitView sets the title and starts
 * the password as plain text. A tap on the register button checks that the email is present and
 * well formed and that the password is present and passes VaildateUtils.validatePwd, stopping with
 * a toast at the first failure. misGuide only affects the system back key.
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
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.brarilin.framework.utlis.Utils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

public class Email_RegisterActivity extends BaseActivity {
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mtitlebar_title;
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mBack;
    @JUIView(id = R.id.cet_register_username)
    private ClearEditText mCetUsername;
    @JUIView(id = R.id.cet_register_password)
    private EditText mCetPassword;
    @JUIView(id = R.id.cb_register_eyes)
    private CheckBox mCbEyes;
    @JUIView(id = R.id.btn_register_register, onClickListener = true)
    private Button mBtnRegister;
    /**
     * Read from the isGuide extra in onCreate, false when absent; only onBackPressed uses it.
     */
    private boolean misGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_register_activity);
        misGuide = getIntent().getBooleanExtra("isGuide", false);
        InitView();
    }

    private void InitView() {
        mtitlebar_title.setText(R.string.email_register);//标题
        //checkbox
        mCbEyes.setChecked(true);//开始显示密码
        mCetPassword.setInputType(InputType.TYPE_CLASS_TEXT);//  设置EditText的显示方式为正常文本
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
            case R.id.titlebar_left_btn://返回键
                // The title-bar back only finishes, without the misGuide redirect that
                // onBackPressed applies.
                finish();
                break;
            case R.id.btn_register_register:
                //判断邮箱是否合法具
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                if (!VaildateUtils.isEmail(mCetUsername.getText().toString().trim())) {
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

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When misGuide is true, the system back key opens Phone_RegisterActivity with isGuide
        // forced to true, and then this screen finishes.
        super.onBackPressed();
        if (misGuide) {
            startActivity(new Intent(Email_RegisterActivity.this, Phone_RegisterActivity.class).putExtra("isGuide", true));
        }
        finish();
    }
}
