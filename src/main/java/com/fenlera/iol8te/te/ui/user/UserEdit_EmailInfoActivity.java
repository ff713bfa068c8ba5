/*
 * Changes the logged-in user's email. The address must pass empty and format checks before a
 * verification code is requested through LoginLogic. On confirm, the same checks are repeated and
 * the entered code must pass LoginLogic.isVerifyCode; then the address is posted to the
 * user-update endpoint. On success, the new address is posted on the EventBus "UserEdit_Email"
 * tag, which UserActivity uses to update the shared user bean, and the screen closes.
 */
package com.fenlera.iol8te.te.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.loginregister.LoginLogic;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 修改邮箱界面
 *
 */
public class UserEdit_EmailInfoActivity extends BaseActivity {

    /**
     * Fields are bound by id through JUIView. Those with onClickListener = true are handled in
     * viewOnClickListener.
     */
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageButton mIbtBack;
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mTvTitle;
    @JUIView(id = R.id.cet_usereditemail_username)
    private ClearEditText mCetUsername;
    @JUIView(id = R.id.cet_usereditemail_code)
    private EditText mCetCode;
    @JUIView(id = R.id.tv_usereditemail_getcode, onClickListener = true)
    private TextView mTvGetCode;
    @JUIView(id = R.id.tv_usereditemail_cofirm, onClickListener = true)
    private TextView mTvCofirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usereditemailinfo_activity);
        EventBus.getDefault().register(this);
        InitView();
    }

    private void InitView() {
        // Only the title is set; both input fields start empty.
        mTvTitle.setText(R.string.modification_email);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                finish();
                break;
            case R.id.tv_usereditemail_getcode: //获取验证码
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                if (!VaildateUtils.isEmail(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
                    return;
                }
                // The code is requested only after the address passes both checks. The trimmed
                // address and mTvGetCode are handed to LoginLogic.
                LoginLogic.getVerifyCode(this, "2", "1", mCetUsername.getText().toString().trim(), mTvGetCode, false);
                break;
            case R.id.tv_usereditemail_cofirm: //确定
                // Confirm repeats both address checks because the field may have changed after the
                // code was sent. It then requires a non-empty code that LoginLogic.isVerifyCode
                // accepts for this address.
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                }
                if (!VaildateUtils.isEmail(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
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
                updateUserEmail();
                break;
        }
    }

    /**
     * Sends userId and the trimmed address to the same update endpoint that UserActivity uses for
     * nickname and logo. It reads mUserBean, so it needs a logged-in user.
     */
    private void updateUserEmail() {
        DialogUtils.createLogoProgress(this, "");
        Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
        paramMap.put("userId", PApplication.application.mUserBean.userId);
        paramMap.put("email",mCetUsername.getText().toString().trim());
        JCall.JsonResultRequest(Request.Method.POST,
                Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER),
                JSON.toJSONString(paramMap),
                BaseResult.class, new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        DialogUtils.dismiss(UserEdit_EmailInfoActivity.this);
                        if ("1".equalsIgnoreCase(response.result)) {
                            // Posted on tag "UserEdit_Email", which UserActivity's subscriber
                            // receives to update the bean's email before this screen finishes.
                            EventBus.getDefault().post(mCetUsername.getText().toString().trim(), "UserEdit_Email");
                            showShortToast(R.string.modification_sucess);
                            finish();
                        } else {
                            // On a server failure the screen stays open with the server's message,
                            // so the user can retry.
                            showShortToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss(UserEdit_EmailInfoActivity.this);
                        showShortToast(R.string.net_error);
                    }
                });
    }
}
