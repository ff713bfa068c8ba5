/*
 * Shows a web page whose address comes from the intent bundle under "web_url" and updates
 * evaluation state on the application object when the screen closes. onCreate fixes the order:
 * initData reads the application object and the main_call flag, then initView builds the WebView,
 * then initDateToView loads the page into it. finish writes the shared state whether it is reached
 * from the title bar's back button or from a back press, both of which end in finish.
 */
package com.brarilin.te.business.im.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.util.TeUtil;

/**
 * 通话结束后评价这次服务的网页（web_url）。离开后通话记录上显示待评价的红点（点开通话记录时清掉），
 * 第3次和第10次通话后回到首页时请用户评价应用。
 * Bundle：web_url、main_call（从首页发起的通话）
 */
public class ServiceEvaluateActivity extends BaseActivity {

    private WebView mWebView;
    private TeApplication mTeApplication;
    private boolean mIsMainCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_evaluate);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        mTeApplication = TeUtil.getTeApplication(getApplicationContext());
        // Must be set before finish can run, because finish reads mIsMainCall to decide whether to
        // store an end time.
        mIsMainCall = getIntent().getBundleExtra(BUNDLE).getBoolean("main_call");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.im_service_evaluate_title);
        findViewById(R.id.common_title_rv_left).setOnClickListener(v -> finish());
        mWebView = findViewById(R.id.service_evaluate_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initDateToView() {
        mWebView.loadUrl(getIntent().getBundleExtra(BUNDLE).getString("web_url"));
    }

    @Override
    public void finish() {
        // Both values are written before super.finish, so the application object already holds
        // them by the time this screen is gone.
        mTeApplication.setUserEvalute(true);
        mTeApplication.setShowAppEvaluate(TeUtil.judgeShowAppEvaluate(getApplicationContext()));
        // 从首页发起的通话记下结束的时间，只记第一次
        if (mIsMainCall && mTeApplication.getMainCall() == 0) {
            mTeApplication.setMainCall(System.currentTimeMillis());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView here releases its resources together with the screen.
        mWebView.destroy();
        super.onDestroy();
    }
}
