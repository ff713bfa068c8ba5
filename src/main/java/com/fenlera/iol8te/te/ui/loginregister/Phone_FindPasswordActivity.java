/*
 * Resets a password by phone or by email. Both forms sit on one screen, and two tab buttons choose
 * which form is visible. Each form follows the same path. First it requests a code for the entered
 * phone number or email address. Then, on confirm, it checks the identifier, the code through
 * LoginLogic.isVerifyCode and the new password, and passes identifier and password to
 * LoginLogic.findPassWord. Each form has its own code, password and eye-checkbox fields, so the
 * two forms never share input. The phone form is shown first.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class Phone_FindPasswordActivity extends BaseActivity {

	@JUIView(id = R.id.titlebar_left_btn_new, onClickListener = true)
	private ImageView mIbtBack;
	@JUIView(id = R.id.phone_find_back, onClickListener = true)
	private Button mPhoneFindBack;
	@JUIView(id = R.id.email_find_back, onClickListener = true)
	private Button mEmailFindBack;
	@JUIView(id = R.id.cet_phonefindpw_username)
	private ClearEditText mCetUsername;
	@JUIView(id = R.id.tv_phonefindpw_getcode, onClickListener = true)
	private TextView mTvGetCode;
	@JUIView(id = R.id.cet_phonefindpw_code)
	private EditText mCetCode;
	@JUIView(id = R.id.cet_phonefindpw_pw)
	private EditText mCetPassword;
	@JUIView(id = R.id.cb_phonefindpw_eyes)
	private CheckBox mCbEyes;
	@JUIView(id = R.id.tv_phonefindpw_login, onClickListener = true)
	private TextView mTvLogin;

	@JUIView(id = R.id.cet_emailfindpw_username)
	private ClearEditText mCetMailUsername;
	@JUIView(id = R.id.tv_emailfindpw_getcode, onClickListener = true)
	private TextView mTvMailGetCode;
	@JUIView(id = R.id.cet_emailfindpw_code)
	private EditText mCetMailCode;
	@JUIView(id = R.id.cet_emailfindpw_pw)
	private EditText mCetMailPassword;
	@JUIView(id = R.id.cb_emailfindpw_eyes)
	private CheckBox mCbMailEyes;
	@JUIView(id = R.id.tv_emailfindpw_login, onClickListener = true)
	private TextView mTvMailLogin;

	/**
	 * These layouts hold the phone form and the email form. Every tab switch below sets one of
	 * them VISIBLE and the other GONE.
	 */
	@JUIView(id = R.id.phone_find_back_layout)
	LinearLayout mPhoneFindLayout;
	@JUIView(id = R.id.email_find_back_layout)
	LinearLayout mEmailFindLayout;

	/**
	 * Taken from the "isGuide" intent extra, false when missing. When true, both the title-bar
	 * back button and the back key start MainActivity before finishing.
	 */
	private boolean misGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_findpassword_activity);
		misGuide = getIntent().getBooleanExtra("isGuide", false);
		InitView();
	}

	private void InitView() {
		// Puts the screen in the same state as a click on the phone tab. The phone button gets the
		// pressed background and white text, the email button gets the normal background and red
		// text, and the phone form is shown. Keep this in step with the phone_find_back case.
		mPhoneFindBack.setBackgroundResource(R.mipmap.title_left_press);
		mPhoneFindBack.setTextColor(Color.WHITE);
		mEmailFindBack.setBackgroundResource(R.mipmap.title_right_nomal);
		mEmailFindBack.setTextColor(getResources().getColor(R.color.red));
		mPhoneFindLayout.setVisibility(View.VISIBLE);
		mEmailFindLayout.setVisibility(View.GONE);
		// Both boxes are checked before their listeners are attached, so no listener runs for the
		// starting state. Each password field is therefore set to plain text directly to match its
		// box.
		mCbEyes.setChecked(true);// 默认密码可见。
		mCetPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		mCbEyes.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Utils.EditPwdShow_Switch(mCetPassword, isChecked);
			}
		});
		mCbMailEyes.setChecked(true);// 默认密码可见。
		mCetMailPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		mCbMailEyes.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Utils.EditPwdShow_Switch(mCetMailPassword, isChecked);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The optional MainActivity start and finish() come after super.onBackPressed(), the same
		// order as the title-bar back case.
		super.onBackPressed();
		if (misGuide) {
			Intent intent = new Intent(Phone_FindPasswordActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void viewOnClickListener(View v) {
		super.viewOnClickListener(v);
		switch (v.getId()) {
		// Requesting an email code needs only a non-empty address that passes isEmail; the code
		// and password fields are not read here.
		case R.id.tv_emailfindpw_getcode:
			// 发送信息获取验证码
			if (TextUtils.isEmpty(mCetMailUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longinemail_toast);
				return;
			}
			if (!VaildateUtils
					.isEmail(mCetMailUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longin_isemail_toast);
				return;
			}
			// Besides the address and the view, this call differs from the phone request further
			// down only in its first argument: "2" here, "1" there.
			LoginLogic.getVerifyCode(Phone_FindPasswordActivity.this, "2", "2",
					mCetMailUsername.getText().toString().trim(), mTvMailGetCode,
					false);
			break;
		case R.id.tv_emailfindpw_login:
			// Validation stops at the first failure and shows one toast. The order is: address
			// empty, address format, code empty, code match, password empty, password rule. For
			// example, a valid address with a wrong code shows input_longin_iscode_toast, and the
			// password is never checked.
			if (TextUtils.isEmpty(mCetMailUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longinemail_toast);
				return;
			}
			if (!VaildateUtils
					.isEmail(mCetMailUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longin_isemail_toast);
				return;
			}
			if (TextUtils.isEmpty(mCetMailCode.getText().toString().trim())) {
				showShortToast(R.string.input_longincode_toast);
				return;
			}
			if (!LoginLogic.isVerifyCode(this, mCetMailUsername.getText()
					.toString().trim(), mCetMailCode.getText().toString().trim())) {
				showShortToast(R.string.input_longin_iscode_toast);
				return;
			}
			if (TextUtils
					.isEmpty(mCetMailPassword.getText().toString().trim())) {
				showShortToast(R.string.input_longinpassword_toast);
				return;
			}
			if (!VaildateUtils.validatePwd(mCetMailPassword.getText()
					.toString().trim())) {
				showShortToast(R.string.input_longinpasswordlimit_toast);
				return;
			}
			// The identifier and the new password are both passed trimmed, so leading or trailing
			// spaces typed into the password never reach findPassWord.
			LoginLogic.findPassWord(this, "2", mCetMailUsername.getText()
					.toString().trim(), mCetMailPassword.getText().toString()
					.trim());
			break;
		case R.id.phone_find_back:
			// A click on the phone tab restores exactly the look InitView sets on start.
			mPhoneFindBack.setBackgroundResource(R.mipmap.title_left_press);
			mPhoneFindBack.setTextColor(Color.WHITE);
			mEmailFindBack.setBackgroundResource(R.mipmap.title_right_nomal);
			mEmailFindBack.setTextColor(getResources().getColor(R.color.red));
			mPhoneFindLayout.setVisibility(View.VISIBLE);
			mEmailFindLayout.setVisibility(View.GONE);
			break;
		case R.id.email_find_back:
			// The email tab mirrors the phone tab. Its own button takes the pressed background and
			// white text, the phone button returns to normal with red text, and the two forms swap
			// visibility. Text already typed in either form stays, since nothing is cleared.
			mEmailFindBack.setBackgroundResource(R.mipmap.title_right_press);
			mEmailFindBack.setTextColor(Color.WHITE);
			mPhoneFindBack.setBackgroundResource(R.mipmap.title_left_normal);
			mPhoneFindBack.setTextColor(getResources().getColor(R.color.red));
			mPhoneFindLayout.setVisibility(View.GONE);
			mEmailFindLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.titlebar_left_btn_new:
			if (misGuide) {
				Intent intentBack = new Intent(Phone_FindPasswordActivity.this,
						MainActivity.class);
				startActivity(intentBack);
			}
			finish();
			break;
		case R.id.tv_phonefindpw_getcode: // 点击获取验证码
			// These are the same two checks as the email request, with isMobileNO in place of
			// isEmail.
			if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
				showShortToast(R.string.input_longinphone_toast);
				return;
			}
			if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString()
					.trim())) {
				showShortToast(R.string.input_longin_isphone_toast);
				return;
			}
			LoginLogic.getVerifyCode(Phone_FindPasswordActivity.this, "1", "2",
					mCetUsername.getText().toString().trim(), mTvGetCode, false);
			break;
		case R.id.tv_phonefindpw_login: // 确定
			// The checks follow the same six-step order as the email confirm, reading the
			// phone-form fields instead, and end in findPassWord with "1" as the first argument.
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
			LoginLogic.findPassWord(this, "1", mCetUsername.getText()
					.toString().trim(), mCetPassword.getText().toString()
					.trim());
			break;
		}
	}

}
