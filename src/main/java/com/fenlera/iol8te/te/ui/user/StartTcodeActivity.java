/*
 * Lets the user redeem a T code. The entered text is sent to the server, and on success the usable
 * package list is refreshed before the page closes. The progress dialog stays up from the request
 * until that refresh reports success or failure. Two buttons open the About T code page and the
 * Invite Friends page.
 */
package com.fenlera.iol8te.te.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.logic.PackageLogic;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.brarilin.framework.widget.ClearEditText;

import java.util.Map;

/**
 * @Fuction 启动T CODE 页面
 */
public class StartTcodeActivity extends BaseActivity {

    @JUIView(id = R.id.tv_starttcode_button_left, onClickListener = true)
    private Button buttonLeft;
    @JUIView(id = R.id.tv_starttcode_button_right, onClickListener = true)
    private Button buttonRight;
    @JUIView(id = R.id.tv_starttcode_start, onClickListener = true)
    private TextView startCode;
    @JUIView(id = R.id.cet_starttcode_input)
    private ClearEditText startCodeInput;
    // 标题
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mIbtBack; // 返回键
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mTvTitle;// 头部标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starttcode_activity);
        // Applies the immersive layout to the title bar after setContentView, once the bar exists
        // in the view tree.
        setImmerseLayout(findViewById(R.id.titlebar));
        mTvTitle.setText(R.string.start_tcode);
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
            // Start redeems the typed code, and the left and right buttons open the About T code
            // and Invite Friends pages.
            case R.id.tv_starttcode_start:
                // 启动t code
                startTcode();
                break;
            case R.id.tv_starttcode_button_left:
                // 关于T code
                startActivity(new Intent(this, AboutTCodeWebviewActivity.class));
                break;
            case R.id.tv_starttcode_button_right:
                // 邀请好友
                startActivity(new Intent(this, InviteFriendsActivity.class));
                break;
            default:
                break;
        }
    }

    private void startTcode() {
        // Text that is empty by JStringUtils shows a prompt, and no request or dialog is started.
        if (JStringUtils.isEmpty(startCodeInput.getText().toString())) {
            JToastUtils.showShort(this, R.string.please_input_t_code);
            return;
        }
        DialogUtils.createLogoProgress(this, "");
        Map<String, Object> param = HttpCore.getDefaultParam(this);
        // The input text is sent as it is, without trimming, under the key tCodeOrKornet along
        // with the default parameters.
        param.put("tCodeOrKornet", startCodeInput.getText().toString());
        JCall.JsonResultRequest(1, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_TCODEORKORNET),
                JSON.toJSONString(param), BaseResult.class, new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(final BaseResult result) {
                        // On result "1" the usable packages are reloaded first, so other screens
                        // see the new package. The dialog is dismissed only when that reload
                        // reports back.
                        if ("1".equalsIgnoreCase(result.result)) {
                            PackageLogic.usablePackageList(
                                    StartTcodeActivity.this, new PackageLogic.PackageListener() {
                                        @Override
                                        public void successDo() {
                                            // Only a successful reload shows the server's message
                                            // and closes the page.
                                            DialogUtils.dismiss(StartTcodeActivity.this);
                                            JToastUtils.showShort(
                                                    StartTcodeActivity.this, result.msg);
                                            StartTcodeActivity.this.finish();
                                        }

                                        @Override
                                        public void errorDo() {
                                            // A failed reload only hides the dialog. No message is
                                            // shown and the page stays open.
                                            DialogUtils.dismiss(StartTcodeActivity.this);
                                        }
                                    });
                        } else {
                            // The server refused the code, so its msg is shown and the page stays
                            // open for another try.
                            DialogUtils.dismiss(StartTcodeActivity.this);
                            JToastUtils.showShort(StartTcodeActivity.this, result.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        DialogUtils.dismiss(StartTcodeActivity.this);
                        // A network failure hides the dialog and shows the generic network error,
                        // leaving the input in place.
                        JToastUtils.showShort(StartTcodeActivity.this, R.string.net_error);
                    }
                });
    }

}
