/*
 * Lets the user change the account email. The field is prefilled with the cached email. The new
 * address must differ from the current one, ignoring case, and must be valid before a code is
 * requested; on commit the code is also checked locally through LoginLogic.isVerifyCode before the
 * update is posted with binding set to "0". Success writes the new email into the cached user bean
 * and closes the screen.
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

/**
 * 修改邮箱页面
 */
public class EditEmailActivity extends BaseActivity {
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mBack;
    @JUIView(id = R.id.titlebar_title_tv, onClickListener = true)
    private TextView title_tv;
    @JUIView(id = R.id.edit_emial)
    private ClearEditText emial;
    @JUIView(id = R.id.edit_emial_code)
    private EditText emialCode;
    @JUIView(id = R.id.edit_emial_getcode, onClickListener = true)
    private TextView getCode;
    @JUIView(id = R.id.edit_emial_commit, onClickListener = true)
    private Button Commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_emial_layout);
        title_tv.setText(getString(R.string.modification_email));
        // The cached email is later compared with equalsIgnoreCase, so the user bean's email must
        // be non-null when either button is pressed.
        emial.setText(PApplication.application.mUserBean.email);


    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen; nothing is saved.
        finish();
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                finish();
                break;
            case R.id.edit_emial_getcode://获取验证码

                if (TextUtils.isEmpty(emial.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                } else if (PApplication.application.mUserBean.email.equalsIgnoreCase(emial.getText().toString().trim())) {
                    showShortToast(R.string.input_new_mail);
                    return;
                } else if (!VaildateUtils.isEmail(emial.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
                    return;
                }

                // Passes the trimmed email and the get-code view to LoginLogic with arguments "2"
                // and "1".
                LoginLogic.getVerifyCode(this, "2", "1", emial.getText().toString().trim(), getCode, false);
                break;
            case R.id.edit_emial_commit:
                // The commit order differs from the get-code order: empty email, empty code,
                // format, unchanged address and then the code check against the typed email.
                if (TextUtils.isEmpty(emial.getText().toString().trim())) {
                    showShortToast(R.string.input_longinemail_toast);
                    return;
                } else if (TextUtils.isEmpty(emialCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                } else if (!VaildateUtils.isEmail(emial.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_isemail_toast);
                    return;
                } else if (PApplication.application.mUserBean.email.equalsIgnoreCase(emial.getText().toString().trim())) {
                    showShortToast(R.string.input_new_mail);
                    return;
                } else if (!LoginLogic.isVerifyCode(this, emial.getText().toString().trim(), emialCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }
                DialogUtils.createLogoProgress(this, "");
                // The request carries the default parameters plus the trimmed email and binding
                // "0".
                Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
                paramMap.put("email", emial.getText().toString().trim());
                paramMap.put("binding", "0");
                JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER), JSON.toJSONString(paramMap),
                        BaseResult.class, new Response.Listener<BaseResult>() {
                            @Override
                            public void onResponse(BaseResult response) {
                                DialogUtils.dismiss(EditEmailActivity.this);
                                // A result of "1" updates the cached email, shows a success toast
                                // and closes the screen; any other result shows the server's msg.
                                if ("1".equalsIgnoreCase(response.result)) {
                                    PApplication.application.mUserBean.email = emial.getText().toString().trim();
                                    showShortToast(R.string.modify_mail_success);
                                    finish();
                                } else {
                                    showShortToast(response.msg);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                // A network error dismisses the dialog and keeps the screen open
                                // so the user can retry.
                                DialogUtils.dismiss(EditEmailActivity.this);
                                showShortToast(R.string.net_error);
                            }
                        });


                break;
            default:
                break;
        }
    }
}
