/*
 * Phone sign-up on a single screen that holds the number, the code and the password, plus links to
 * email sign-up and to login. The code request checks the number before calling
 * LoginLogic.getVerifyCode. The register button runs a chain of checks on number, code and
 * password. The isGuide flag from the launching intent is passed on to whichever screen a link
 * opens. On back, that flag decides whether MainActivity is started before finishing.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.brarilin.framework.utlis.Utils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

public class Phone_RegisterActivity extends BaseActivity {

	@JUIView(id = R.id.btn_register_tologin, onClickListener = true)
	private Button mBtnTologin;
	@JUIView(id = R.id.cet_register_username)
	private ClearEditText mCetUsername;
	@JUIView(id = R.id.tv_register_emailrg, onClickListener = true)
	private TextView mTvEmailRg;
	@JUIView(id = R.id.tv_register_getcode, onClickListener = true)
	private TextView mTvGetCode;
	@JUIView(id = R.id.cet_register_code)
	private EditText mCetCode;
	@JUIView(id = R.id.cet_register_password)
	private EditText mCetPassword;
	@JUIView(id = R.id.cb_register_eyes)
	private CheckBox mCbEyes;
	@JUIView(id = R.id.btn_register_register, onClickListener = true)
	private Button mBtnRegister;

	private boolean misGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register_activity);
		misGuide = getIntent().getBooleanExtra("isGuide", false);
		InitView();
	}

	/**
	 * In InitView, Paint.setFlags replaces the paint's whole flag set with only the underline flag
	 * rather than adding the underline to the existing flags.
	 */
	private void InitView() {
		// 设置邮箱注册下划线
		mTvEmailRg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The box is checked before the listener is attached, so the plain-text input type is set
		// directly here instead of through the listener.
		mCbEyes.setChecked(true);// 默认密码可见。
		mCetPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		mCbEyes.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Utils.EditPwdShow_Switch(mCetPassword, isChecked);

			}
		});
	}

	@Override
	public void viewOnClickListener(View v) {
		super.viewOnClickListener(v);
		switch (v.getId()) {
		case R.id.btn_register_register:
			// The checks run in a fixed order and stop at the first failure with its toast: number
			// empty, number format, code empty, code match, password empty, password rule.
			if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longinphone_toast);
				return;
			}
			if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString()
					.trim())) {
				showShortToast(R.string.input_longin_isphone_toast);
				return;
			}
			if (TextUtils.isEmpty(mCetCode.getText().toString().trim())) {
				showShortToast(R.string.input_longincode_toast);
				return;
			}
			if (!LoginLogic.isVerifyCode(this, mCetUsername.getText()
					.toString().trim(), mCetCode.getText().toString().trim())) {
				showShortToast(R.string.input_longin_iscode_toast);
				return;
			}
			if (TextUtils.isEmpty(mCetPassword.getText().toString().trim())) {
				showShortToast(R.string.input_longinpassword_toast);
				return;
			}
			if (!VaildateUtils.validatePwd(mCetPassword.getText().toString()
					.trim())) {
				showShortToast(R.string.input_longinpasswordlimit_toast);
				return;
			}
			break;
		case R.id.tv_register_getcode:
			if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longinphone_toast);
				return;
			}
			if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString()
					.trim())) {
				showShortToast(R.string.input_longin_isphone_toast);
				return;
			}
			LoginLogic.getVerifyCode(Phone_RegisterActivity.this, "1", "1",
					mCetUsername.getText().toString().trim(), mTvGetCode, false);
			break;
		case R.id.tv_register_emailrg:
			// 点击邮箱注册
			Intent intentEmail = new Intent(this,
					Email_RegisterActivity.class);
			// The email sign-up screen receives the same isGuide value. This screen finishes, so
			// going back from there does not return here.
			intentEmail.putExtra("isGuide", misGuide);
			startActivity(intentEmail);
			finish();
			break;
		case R.id.btn_register_tologin:
			// 点击去登陆 携带misGuide字段跳转
			Intent intent = new Intent(this, LoginActivity.class);
			// This is the same hand-off as the email link, but to LoginActivity: isGuide is
			// forwarded and this screen finishes.
			intent.putExtra("isGuide", misGuide);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// As on the other screens, this check runs after super.onBackPressed() and before
		// finish().
		if (misGuide) {
			Intent intent = new Intent(Phone_RegisterActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
