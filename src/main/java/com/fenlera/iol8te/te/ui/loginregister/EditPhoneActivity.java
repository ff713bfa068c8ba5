/*
 * Changes the signed-in user's phone number in two steps. Get-code checks that the entered number
 * is non-empty, differs from the cached phone (ignoring case) and is a valid mobile number, then
 * asks LoginLogic to send a code. Commit repeats the checks, requires the code and has LoginLogic
 * verify it. It then posts the new phone to the same update endpoint EditInfoActivity uses. On
 * success it stores the number in the cached user and finishes, so EditInfoActivity's onResume
 * shows it.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

import java.util.Map;

public class EditPhoneActivity extends BaseActivity {
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mBack;
    @JUIView(id = R.id.titlebar_title_tv, onClickListener = true)
    private TextView title_tv;
    @JUIView(id = R.id.edit_phone)
    private ClearEditText phone;
    @JUIView(id = R.id.edit_phone_code)
    private EditText phoneCode;
    @JUIView(id = R.id.edit_phone_getcode, onClickListener = true)
    private TextView getCode;
    @JUIView(id = R.id.edit_phone_commit, onClickListener = true)
    private Button Commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_phone_layout);
        title_tv.setText(R.string.modify_phone);
        // Pre-fills the current phone, so the same-number check below rejects a send until the
        // user changes it.
        phone.setText(PApplication.application.mUserBean.phone);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                this.finish();
                break;
            case R.id.edit_phone_getcode:
                // The checks run in a fixed order: empty, unchanged, then format. The first
                // failure toasts and returns before any code is requested.
                if(TextUtils.isEmpty(phone.getText().toString().trim()))

                {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                if(PApplication.application.mUserBean.phone.equalsIgnoreCase(phone.getText().toString().trim()))

                {
                    showShortToast(R.string.input_new_phone);
                    return;
                }
                if(!VaildateUtils.isMobileNO(phone.getText().toString().trim()))

                {
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                // Passes the trimmed number along with the get-code view itself.
                LoginLogic.getVerifyCode(this, "1", "1", phone.getText().toString().trim(), getCode, false);
                break;
            case R.id.edit_phone_commit:
                // The commit checks run in order: empty phone, empty code, bad format, unchanged
                // number, then the code check. Only when all of them pass does the request start.
                if(TextUtils.isEmpty(phone.getText().

                        toString().

                        trim()))

                {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                }
                if(TextUtils.isEmpty(phoneCode.getText().

                        toString().

                        trim()))

                {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                }
                if(!VaildateUtils.isMobileNO(phone.getText().

                        toString().

                        trim()))

                {
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                if(PApplication.application.mUserBean.phone.

                        equalsIgnoreCase(phone.getText().

                                toString().

                                trim()))

                {
                    showShortToast(R.string.input_new_phone);
                    return;
                }
                // The code check returns its answer at once, so the update is never sent with a
                // code it rejects.
                if(!LoginLogic.

                        isVerifyCode(this, phone.getText().

                                toString().

                                trim(), phoneCode.getText().

                                toString().

                                trim()))

                {
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }

                // The dialog is dismissed in both the response and error callbacks.
                DialogUtils.createLogoProgress(this,"");

                //初始化map
                Map<String, Object> paramMap = HttpCore.

                        getDefaultParam(EditPhoneActivity.this);

                // Only the phone and binding "0" are added to the default parameters; nickname and
                // logo are not sent from this screen.
                paramMap.put("phone",phone.getText().

                        toString().

                        trim()

                );
                paramMap.put("binding","0");

        JCall.

            JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER),JSON.

            toJSONString(paramMap),BaseResult.class,
                new Response.Listener<BaseResult>()

            {
                @Override
                public void onResponse (BaseResult response){
                DialogUtils.dismiss(EditPhoneActivity.this);
                if ("1".equalsIgnoreCase(response.result)) {
                    // The cached phone is taken from the field as it reads when the response
                    // arrives, then the screen closes.
                    PApplication.application.mUserBean.phone =
                            phone.getText().toString().trim();
                    showShortToast(R.string.modify_phone_success);
                    finish();
                } else {
                    showShortToast(response.msg);
                }
            }
            },new Response.ErrorListener()

    {

        @Override
        public void onErrorResponse (VolleyError error){
        DialogUtils.dismiss(EditPhoneActivity.this);
        showShortToast(R.string.net_error);
    }
    }

    );
                break;
            default:
                break;
        }
    }
}
