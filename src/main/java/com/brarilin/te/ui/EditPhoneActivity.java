/*
 * Lets the user bind or change a phone number: request a verification code, type it, and save. The
 * commit button checks that both fields are filled, checks the code with AppLogic.isVerifyCode,
 * and then calls updateUserInfo with only the phone filled in. On success the reply's fields are
 * copied into the shared AppContext user, and message 16 makes the handler set RESULT_OK and
 * finish. EditInfoActivity then reloads its phone field from AppContext.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.LoginResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;

/**
 * The fields mirror the shared title bar layout; initData hides its package, dismiss and close
 * buttons.
 */
public class EditPhoneActivity extends BaseActivity {

    private ImageView common_title_bar_back;//返回imageview
    private RippleView common_title_bar_back_rl;//返回记忆按钮
    private TextView common_title_bar_close;//关闭
    private RippleView common_title_bar_close_rl;//关闭
    private TextView common_title_bar_title;//标题栏标题
    private ImageView common_title_bar_dimiss;//关闭imageview
    private RippleView common_title_bar_dimiss_rl;//dim关闭按钮
    private TextView common_title_bar_package;//套餐
    private RippleView common_title_bar_package_rl;//套餐按钮
    private EditText edit_phone;
    private EditText edit_phone_code;
    private TextView edit_phone_getcode;
    private Button edit_phone_commit;
    private RippleView edit_phone_commit_rl;

    /**
     * Message 16 follows a successful save only; setResult(RESULT_OK) lets the calling screen tell
     * a saved change from a back press.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_phone_layout);
        initView();
        initData();
        registerListen();
    }

    @Override
    public void initData() {
        common_title_bar_title.setText(R.string.edit_phone);
        // Only the back button and title of the shared title bar are used on this screen.
        common_title_bar_package_rl.setVisibility(View.GONE);
        common_title_bar_dimiss_rl.setVisibility(View.GONE);
        common_title_bar_close_rl.setVisibility(View.GONE);
    }

    public void registerListen() {
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        edit_phone_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//获取手机验证码
                // Passes the typed phone, the phone type, the modify scene and the code button
                // view itself to AppLogic; the phone text is not checked here.
                AppLogic.getIdentifyCode(EditPhoneActivity.this, AppLogic.TYPEPHONE, edit_phone.getText() + "", AppLogic.SCENEMODIFY, edit_phone_getcode);
            }
        });
        edit_phone_commit_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The phone is checked before the code, so an empty phone shows its toast even
                // when the code is empty too.
                if (TextUtils.isEmpty(edit_phone.getText())) {
                    ToastUtil.showMessage(R.string.toast_phone_empty);
                } else if (TextUtils.isEmpty(edit_phone_code.getText())) {
                    ToastUtil.showMessage(R.string.toast_code_empty);
                } else {
                    // When the code check returns false this listener shows nothing itself, and no
                    // request or progress dialog starts.
                    if (AppLogic.isVerifyCode(EditPhoneActivity.this, edit_phone.getText() + "", edit_phone_code.getText() + "")) {
                        DialogUtils.createLogoProgress(EditPhoneActivity.this, "");
                        // Image, nickname and email are sent as empty strings; only the phone
                        // carries a value.
                        AppLogic.updateUserInfo(EditPhoneActivity.this, "", "", "", edit_phone.getText() + "", new ApiClientListener() {
                            @Override
                            public void successDo(String result, int statusCode) {
                                DialogUtils.dismiss(EditPhoneActivity.this);
                                // 保存成功
                                Gson gson = new Gson();
                                LoginResult loginResult = gson.fromJson(result, LoginResult.class);
                                AppContext.getInstance().user.image = loginResult.data.image;
                                AppContext.getInstance().user.nickName = loginResult.data.nickName;
                                AppContext.getInstance().user.phone = loginResult.data.phone;
                                AppContext.getInstance().user.email = loginResult.data.email;
                                // Unlike EditInfoActivity, times and present are also copied from
                                // the reply.
                                AppContext.getInstance().user.times = loginResult.data.times;
                                AppContext.getInstance().user.present = loginResult.data.present;
                                handler.sendEmptyMessage(16);

                            }

                            @Override
                            public void errorDo() {
                                DialogUtils.dismiss(EditPhoneActivity.this);
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void initView() {
        common_title_bar_back = (ImageView) findViewById(R.id.common_title_bar_back);
        common_title_bar_back_rl = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        common_title_bar_close = (TextView) findViewById(R.id.common_title_bar_close);
        common_title_bar_close_rl = (RippleView) findViewById(R.id.common_title_bar_close_rl);
        common_title_bar_title = (TextView) findViewById(R.id.common_title_bar_title);
        common_title_bar_dimiss = (ImageView) findViewById(R.id.common_title_bar_dimiss);
        common_title_bar_dimiss_rl = (RippleView) findViewById(R.id.common_title_bar_dimiss_rl);
        common_title_bar_package = (TextView) findViewById(R.id.common_title_bar_package);
        common_title_bar_package_rl = (RippleView) findViewById(R.id.common_title_bar_package_rl);

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_phone_code = (EditText) findViewById(R.id.edit_phone_code);
        edit_phone_getcode = (TextView) findViewById(R.id.edit_phone_getcode);
        edit_phone_commit = (Button) findViewById(R.id.edit_phone_commit);
        edit_phone_commit_rl = (RippleView) findViewById(R.id.edit_phone_commit_rl);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
