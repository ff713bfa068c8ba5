/*
 * Collects an email address and verification code, then a password and nickname, for sign-up
 * through AppLogic, reusing the views of RegisterActivity. init wires three ripple-complete
 * listeners: one requests a code, one checks the code before showing the password section, and one
 * submits the registration. The two steps share the account and code fields, and both are read
 * again at submit time.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brarilin.te.R;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.util.LoginAndRegistUtil;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;

public class EmailRegistActivity extends RegisterActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets hints and listeners on the inherited view fields, so it runs after
        // super.onCreate.
        init();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    public void init() {
        regist_et_account.setHint(R.string.regist_email);
        regist_et_account.setInputType(32);
        //注册中 下一步点击事件
        regist_bt_next.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //判断是否为空
                if (LoginAndRegistUtil.checkEmpty(regist_et_account.getText() + "", regist_et_code.getText() + "", AppLogic.TYPEEMAIL)) {
                    //验证验证码
                    if (AppLogic.isVerifyCode(EmailRegistActivity.this, regist_et_account.getText() + "", regist_et_code.getText() + "")) {
                        // The screen swaps panels only after both the empty check and
                        // AppLogic.isVerifyCode pass: the next-step area and gift tips hide and
                        // the password area shows. A failed check leaves the first step on screen.
                        common_register_next_ll.setVisibility(View.GONE);
                        register_ll_gift_tips.setVisibility(View.GONE);
                        phone_register_LL_register.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //注册中获取验证码点击事件
        regist_tv_getcode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // A code is requested only while the label reads exactly the get_verification_code
                // string; with any other label text the tap does nothing.
                if (getResources().getString(R.string.get_verification_code).equals(regist_tv_getcode_tv.getText())) {
                    AppLogic.getIdentifyCode(EmailRegistActivity.this, AppLogic.TYPEEMAIL, regist_et_account.getText() + "", AppLogic.SCENEREGISTER, regist_tv_getcode_tv);
                }
            }
        });

        //注册的时候的 完成的点击事件
        btn_register_register.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (TextUtils.isEmpty(cet_register_password.getText() + "")) {
                    ToastUtil.showMessage(R.string.input_password);
                } else if ((cet_register_password.getText() + "").contains(" ")) {
                    ToastUtil.showMessage(R.string.password_contain_space);
                } else if ((cet_register_password.getText() + "").getBytes().length < 6 || (cet_register_password.getText() + "").getBytes().length > 16) {
                    ToastUtil.showMessage(R.string.input_longinpassword_hint);
                } else {
                    AppLogic.register(EmailRegistActivity.this, cet_register_password.getText() + "", regist_et_code.getText() + "", AppLogic.TYPEEMAIL, regist_et_account.getText() + "", cet_register_nickname.getText() + "");
                }
            }
        });
    }
}
