/*
 * Opens the address given under WEB_URL in the launching intent's bundle inside a WebView. The
 * page's title is shown in the header, and links are kept inside the view. onCreate finds both
 * views and then runs initData, initView and initDateToView in that order, so the address is read
 * before loading starts. Back, from the key or from the header button, walks the WebView history
 * unless mUnCanGoBack is set.
 */
package com.brarilin.te.business.commonweb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;

/**
 * 通用的网页页面：打开 bundle 里 web_url 的地址，标题用网页的标题。
 * 返回键先回到网页的上一页，没有上一页时关闭
 */
public class CommonWebViewActivity extends BaseActivity {

    /**
     * 打开的地址在 bundle 里的 key
     */
    public static final String WEB_URL = "web_url";

    protected WebView mBasewebWv;
    protected TextView mTitleTv;
    /**
     * 为 true 时返回键不回到网页的上一页，直接离开
     */
    protected boolean mUnCanGoBack;
    /**
     * Stays null when the intent has no bundle or no WEB_URL entry, and then nothing is loaded.
     */
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        mBasewebWv = (WebView) findViewById(R.id.common_web_wv);
        mTitleTv = (TextView) findViewById(R.id.common_title_tv_title);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        if (bundle != null) {
            mUrl = bundle.getString(WEB_URL);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The header button goes through onBackPressed, so it follows the same history
                // rule as the back key.
                onBackPressed();
            }
        });
        WebSettings settings = mBasewebWv.getSettings();
        // JavaScript and DOM storage are enabled for the pages loaded here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 链接在本页面里打开
        mBasewebWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address in the same view and returning true keeps every link inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        mBasewebWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header shows each title the page reports, replacing the previous one.
                mTitleTv.setText(title);
            }
        });
    }

    @Override
    public void initDateToView() {
        if (mUrl != null) {
            mBasewebWv.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // The WebView history is used first; the activity finishes only when there is no page to
        // go back to or going back is disabled.
        if (!mUnCanGoBack && mBasewebWv.canGoBack()) {
            mBasewebWv.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        mBasewebWv.destroy();
        super.onDestroy();
    }
}
