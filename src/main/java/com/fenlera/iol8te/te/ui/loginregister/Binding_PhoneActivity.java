/*
 * Binds a phone number to the current user. The number and code are validated on the device, a
 * code is requested through LoginLogic and checked with LoginLogic.isVerifyCode, and only then is
 * the update posted with binding set to "1". On success the cached user bean is updated. misGuide,
 * read from the "isGuide" extra, decides whether MainActivity is opened when the user goes back or
 * finishes. The activity is registered with EventBus from onCreate until onDestroy.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.ClearEditText;

import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 *用户绑定手机号码页面
 */
public class Binding_PhoneActivity extends BaseActivity {
    /**
     * Fields marked onClickListener = true send their clicks to viewOnClickListener, whose switch
     * handles them by view id.
     */
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mIbtBack;
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mTvTitle;

    @JUIView(id = R.id.cet_usereditphone_username)
    private ClearEditText mCetUsername;
    @JUIView(id = R.id.cet_usereditphone_code)
    private EditText mCetCode;
    @JUIView(id = R.id.tv_usereditphone_getcode, onClickListener = true)
    private TextView mTvGetCode;
    @JUIView(id = R.id.tv_usereditphone_cofirm, onClickListener = true)
    private TextView mTvCofirm;
    /**
     * Read from the "isGuide" intent extra and false when it is absent; when true, going back or
     * binding successfully also opens MainActivity.
     */
    private boolean misGuide;//是否从引导流程进入（完成后进入首页）
    public  static  final  int USEREDIT_PHONE_RESULTCODE=1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usereditphoneinfo_activity);
        misGuide=getIntent().getBooleanExtra("isGuide", false);
        // Must stay paired with the unregister in onDestroy so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        InitView();
    }

    private void InitView() {
        mTvTitle.setText(R.string.binding_phone);
        mTvCofirm.setText(R.string.binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; MainActivity is started afterwards
        // only in guide mode.
        if (misGuide) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            // The title bar back button only finishes the screen; unlike the system back key, it
            // never opens MainActivity, even in guide mode.
            case R.id.titlebar_left_btn: // 返回
                finish();
                break;
            case R.id.tv_usereditphone_getcode: //获取手机验证码
                // The trimmed number must be non-empty and then pass isMobileNO; each failure
                // shows its own toast and stops.
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                } else if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) { //验证手机号是否正确
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                }
                // Passes the trimmed number and the get-code view to LoginLogic along with fixed
                // "1" arguments.
                LoginLogic.getVerifyCode(this, "1", "1", mCetUsername.getText().toString().trim(), mTvGetCode, false);
                break;

            case R.id.tv_usereditphone_cofirm: //确定
                // The checks run in a fixed order: an empty number, a bad format, an empty code,
                // and then a code that LoginLogic rejects for this number. All of them run before
                // any network call.
                if (TextUtils.isEmpty(mCetUsername.getText().toString().trim())) {
                    showShortToast(R.string.input_longinphone_toast);
                    return;
                } else if (!VaildateUtils.isMobileNO(mCetUsername.getText().toString().trim())) { //验证手机是否正确
                    showShortToast(R.string.input_longin_isphone_toast);
                    return;
                } else if (TextUtils.isEmpty(mCetCode.getText().toString().trim())) {
                    showShortToast(R.string.input_longincode_toast);
                    return;
                } else if (!LoginLogic.isVerifyCode(this, mCetUsername.getText().toString().trim(), mCetCode.getText().toString().trim())) { //验证手机验证码是否正确
                    showShortToast(R.string.input_longin_iscode_toast);
                    return;
                }
                updateUserPhone(); //更新信息
                break;
            default:
                break;
        }
    }

    /**
     * 更新用户的信息
     */
    private void updateUserPhone() {
        // The progress dialog is dismissed in both the response and the error listener, so every
        // outcome closes it.
        DialogUtils.createLogoProgress(this, "");

        // Default parameters are extended with the user id from the cached user bean, the trimmed
        // phone and binding "1".
        Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
        paramMap.put("userId", PApplication.application.mUserBean.userId);
        paramMap.put("phone", mCetUsername.getText().toString().trim());
        paramMap.put("binding", "1");
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER), JSON.toJSONString(paramMap),
                BaseResult.class, new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        DialogUtils.dismiss(Binding_PhoneActivity.this);
                        // Only a result of "1" counts as success; any other value shows the
                        // server's msg and leaves the screen open for another attempt.
                        if ("1".equalsIgnoreCase(response.result)) {
                            // Updates the in-memory user bean so that other screens see the new
                            // number without reloading it.
                            PApplication.application.mUserBean.phone = mCetUsername.getText().toString().trim();
                            showShortToast(R.string.bindingphone_success);
                            if (misGuide) {
                                startActivity(new Intent(Binding_PhoneActivity.this, MainActivity.class));

                            }
                            finish();

                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A network failure keeps the screen open and shows the generic network
                        // error toast.
                        DialogUtils.dismiss(Binding_PhoneActivity.this);
                        showShortToast(R.string.net_error);
                    }
                });

    }


}
