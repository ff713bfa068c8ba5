/*
 * Adds the phone-or-email registration flow on top of the shared register layout. The first step
 * takes an account and a verification code, checks them and then reveals the password and nickname
 * section. For phone numbers it asks for SMS read permission before requesting a code. While the
 * activity is in the foreground, an SMS content observer feeds incoming codes through mHandler
 * into the code field. The final step checks the password and calls AppLogic.register with the
 * account type that matches the input.
 */
package com.brarilin.te.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.brarilin.te.R;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.observer.SmsObserver;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.brarilin.framework.utlis.SystemUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;

public class PhoneRegistActivity extends RegisterActivity {
    /**
     * Message what value that mHandler treats as a received code, with the code text in msg.obj.
     */
    public static final int MSG_RECEIVED_CODE = 1;
    /**
     * Request code passed to requestPermissions for READ_SMS.
     */
    private static final int MY_PERMISSIONS_REQUEST_SMS = 1000;
    private SmsObserver mObserver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and binds every view field, so init() below can attach
        // listeners to them.
        super.onCreate(savedInstanceState);
        // mHandler is already set here, because field initializers run before the constructor body
        // and so before onCreate.
        mObserver = new SmsObserver(PhoneRegistActivity.this, mHandler);
        init();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, and setText runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVED_CODE) {

                String code = (String) msg.obj;
                regist_et_code.setText(code);
            }
        }

    };

    public void init(){
        regist_bt_next.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Both fields must pass checkEmpty first. An email account then needs only a valid
                // code, while a phone account also needs the TYPEPHONE empty check. Input that is
                // neither leaves the screen unchanged.
                if(LoginAndRegistUtil.checkEmpty(regist_et_account.getText()+"",regist_et_code.getText()+"")){
                    if (LoginAndRegistUtil.checkEMAail(regist_et_account.getText() + "")) {
                        if(AppLogic.isVerifyCode(PhoneRegistActivity.this,regist_et_account.getText()+"",regist_et_code.getText()+"")){
                            // Passing moves to the second step: the account/code row and gift tips
                            // are hidden and the password section is shown.
                            common_register_next_ll.setVisibility(View.GONE);
                            register_ll_gift_tips.setVisibility(View.GONE);
                            phone_register_LL_register.setVisibility(View.VISIBLE);
                        }
                    } else if (LoginAndRegistUtil.checkPhone(regist_et_account.getText() + "")) {
                        if(LoginAndRegistUtil.checkEmpty(regist_et_account.getText() + "",regist_et_code.getText() + "",AppLogic.TYPEPHONE) &&
                               AppLogic.isVerifyCode(PhoneRegistActivity.this,regist_et_account.getText()+"",regist_et_code.getText()+"")){
                            common_register_next_ll.setVisibility(View.GONE);
                            register_ll_gift_tips.setVisibility(View.GONE);
                            phone_register_LL_register.setVisibility(View.VISIBLE);
                        }


                    }
                }




            }
        });
        regist_tv_getcode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (LoginAndRegistUtil.checkEMAail(regist_et_account.getText() + "")) {
                    // A code is requested only while the label equals the get_verification_code
                    // string; with any other label the tap does nothing.
                    if (getResources().getString(R.string.get_verification_code).equals(regist_tv_getcode_tv.getText())) {
                        AppLogic.getIdentifyCode(PhoneRegistActivity.this, AppLogic.TYPEEMAIL, regist_et_account.getText() + "", AppLogic.SCENEREGISTER, regist_tv_getcode_tv);
                    }

                } else if (LoginAndRegistUtil.checkPhone(regist_et_account.getText() + "")) {
                    // On API 23 and above without SMS permission, this tap only asks for READ_SMS
                    // and no code is requested; the user must tap again afterwards.
                    if (Build.VERSION.SDK_INT >= 23&& !SystemUtil.isSMSPermission(PhoneRegistActivity.this)) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_SMS},
                                MY_PERMISSIONS_REQUEST_SMS);
                    } else {
                        if (getResources().getString(R.string.get_verification_code).equals(regist_tv_getcode_tv.getText())) {
                            AppLogic.getIdentifyCode(PhoneRegistActivity.this, AppLogic.TYPEPHONE, regist_et_account.getText() + "", AppLogic.SCENEREGISTER, regist_tv_getcode_tv);                        }
                    }
                } else {
                    // Reached for any account that matches neither the email nor the phone check.
                    ToastUtil.showMessage(R.string.input_correct_account);
                }

            }
        });
        btn_register_register.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Checks run in order and stop at the first failure: empty, then length, then
                // spaces.
                if (TextUtils.isEmpty(cet_register_password.getText() + "")) {
                    ToastUtil.showMessage(R.string.input_password);
                } else if ((cet_register_password.getText() + "").getBytes().length < 6 || (cet_register_password.getText() + "").getBytes().length > 16) {
                    ToastUtil.showMessage(R.string.input_longinpassword_hint);
                } else if ((cet_register_password.getText() + "").contains(" ")) {
                    ToastUtil.showMessage(R.string.password_contain_space);
                } else {
                    // The account type is worked out again from the text, so the request is sent
                    // as TYPEEMAIL or TYPEPHONE to match; an account matching neither sends
                    // nothing.
                    if (LoginAndRegistUtil.checkEMAail(regist_et_account.getText() + "")) {
                        AppLogic.register(PhoneRegistActivity.this,cet_register_password.getText()+"",regist_et_code.getText()+"",AppLogic.TYPEEMAIL,regist_et_account.getText()+"",cet_register_nickname.getText()+"");
                    } else if (LoginAndRegistUtil.checkPhone(regist_et_account.getText() + "")) {
                        AppLogic.register(PhoneRegistActivity.this, cet_register_password.getText() + "", regist_et_code.getText() + "", AppLogic.TYPEPHONE, regist_et_account.getText() + "", cet_register_nickname.getText()+"");
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered again in onResume, so codes are filled in whenever the activity is in the
        // foreground.
        getContentResolver().unregisterContentObserver(mObserver);
    }
}
