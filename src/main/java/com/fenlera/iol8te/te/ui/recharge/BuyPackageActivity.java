/*
 * Shows the package page in the base class's web view. onCreate sets the title and loads the page
 * with the default request parameters as its query, and a return from the login screen with
 * request code 17 loads it again. The title bar's back button walks back through the web history
 * before closing; the close button closes at once.
 */
package com.fenlera.iol8te.te.ui.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;
import com.jsoft.jfk.annotation.JUIView;

import java.util.Map;

/**
 * 订购套餐：服务器的套餐页，页面的按钮经 adf 调支付宝（buyPackage）或微信（wxPay）支付
 */
public class BuyPackageActivity extends BaseWebviewActivity {

    /** 套餐页在 Conf.Url.PARENT_URL 下的路径 */
    public static final String HTTPURL_BUY_PACKAGE = "page/buy";

    /**
     * Only the fields marked onClickListener = true carry ids that viewOnClickListener switches
     * on.
     */
    @JUIView(id = R.id.activity_titlebar_left_btn, onClickListener = true)
    private ImageView back;
    @JUIView(id = R.id.activity_titlebar_close_btn, onClickListener = true)
    private Button close;
    @JUIView(id = R.id.activity_titlebar_title_tv)
    private TextView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        titleBar.setText(R.string.subscribe);
        initWebView(null, close);
        loadPackagePage();
    }

    private void loadPackagePage() {
        String urlParams = "";
        Map<String, Object> params = HttpCore.getDefaultParam(this);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each pair ends in &, so the query keeps a trailing &: parameters a=1 and b=2 give
            // a=1&b=2& in the map's iteration order.
            urlParams += entry.getKey() + "=" + entry.getValue() + "&";
        }
        loadUrl(Conf.Url.GetUrLPath(HTTPURL_BUY_PACKAGE) + "?" + urlParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: 网页要求登录，登录回来后带上用户重新加载
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            loadPackagePage();
        }
    }

    @Override
    public void viewOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.activity_titlebar_left_btn:
                // Back steps through pages opened inside the web view first, and finishes only
                // when there is no history left.
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.activity_titlebar_close_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
