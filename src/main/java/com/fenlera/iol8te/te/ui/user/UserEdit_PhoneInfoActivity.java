/*
 * Lets the signed-in user replace their phone number. The confirm path checks the typed number and
 * SMS code, then posts the number with the current user id to the update-user endpoint. On success
 * it broadcasts the new number over EventBus under the "UserEdit_Phone" tag and closes. The
 * get-code path runs the same two number checks and then asks LoginLogic to send a code, passing
 * mTvGetCode along. Views are bound through the JUIView annotations, and those marked
 * onClickListener = true send their clicks into viewOnClickListener. Registering on the default
 * EventBus in onCreate is paired with unregistering in onDestroy.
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

public class UserEdit_PhoneInfoActivity extends BaseActivity {

    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageButton mIbtBack;

    @JUIView(id = R.id.cet_usereditphone_username)
    private ClearEditText mCetUsername;

    @JUIView(id = R.id.tv_usereditphone_getcode, onClickListener = true)
    private TextView mTvGetCode;

    @JUIView(id = R.id.cet_usereditphone_code)
    private EditText mCetCode;

    @JUIView(id = R.id.tv_usereditphone_cofirm, onClickListener = true)
    private TextView mTvCofirm;

    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mTvTitle;

    public static final int USEREDIT_PHONE_RESULTCODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usereditphoneinfo_activity);
        EventBus.getDefault().register(this);
        InitView();
    }

    private void InitView() {
        mTvTitle.setText(R.string.modification_phone);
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
            case R.id.tv_usereditphone_getcode:
                // The empty check runs before the format check, so a blank field gets the "enter
                // phone" toast rather than the format one. Each failed check returns before
                // anything is sent.
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                // The trimmed number is the target of the code request; the "1", "1" and false
                // arguments are passed to LoginLogic as they stand.
                LoginLogic.getVerifyCode(this, "1", "1", mCetUsername.getText().toString().trim(), mTvGetCode, false);
                break;
            case R.id.tv_usereditphone_cofirm:
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                // The code is checked only after both number checks pass.
                if (TextUtils.isEmpty(mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                }
                // isVerifyCode receives both the number and the code. A false result stops here,
                // before any network call.
                if (!LoginLogic.isVerifyCode(this, mCetUsername.getText().toString().trim(), mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }
                updateUserPhone();
                break;
        }
    }

    private void updateUserPhone() {
        // The progress dialog lives in DialogUtils' shared static field, and createLogoProgress
        // does nothing if one is already showing. Both callbacks below dismiss it.
        DialogUtils.createLogoProgress(UserEdit_PhoneInfoActivity.this, "");
        Map<String, Object> paramMap = HttpCore.getDefaultParam(UserEdit_PhoneInfoActivity.this);
        // The user id comes from the application's mUserBean, while the phone is read again from
        // the field and trimmed at send time.
        paramMap.put("userId", PApplication.application.mUserBean.userId);
        paramMap.put("phone", mCetUsername.getText().toString().trim());
        JCall.JsonResultRequest(
                Request.Method.POST,
                Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER),
                JSON.toJSONString(paramMap),
                BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        DialogUtils.dismiss(UserEdit_PhoneInfoActivity.this);
                        // Only a result of "1", compared ignoring case, counts as success; any
                        // other value shows the server's msg and keeps the screen open.
                        if ("1".equalsIgnoreCase(response.result)) {
                            // Subscribers registered for the "UserEdit_Phone" tag receive the
                            // trimmed number as a plain String.
                            EventBus.getDefault().post(mCetUsername.getText().toString().trim(), "UserEdit_Phone");
                            showShortToast(R.string.modification_sucess);
                            finish();
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the dialog is dismissed and a generic error is
                        // shown, but the activity stays open so the user can try again.
                        DialogUtils.dismiss(UserEdit_PhoneInfoActivity.this);
                        showShortToast(R.string.net_error);
                    }
                });
    }
}
