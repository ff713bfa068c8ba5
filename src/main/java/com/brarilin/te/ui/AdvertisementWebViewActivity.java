/*
 * Opens the page behind an advertisement click inside a WebView. It reads clickURL from the
 * launching bundle and appends every default HTTP parameter as a query suffix. A target containing
 * "http" is used directly; any other target is placed into the API_URL template. The custom
 * WebViewClient keeps navigation inside the view, shows the close button only when history exists,
 * copies the page title into the title bar, and swaps in an error layout on failure. Back and
 * close both leave through gotoUI, which picks the guide or main screen from a stored flag, and
 * result 17/10001 rebuilds and reloads the same URL.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.util.TLog;
import com.brarilin.framework.widget.RippleView;

import java.util.Map;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 广告点击后展示的网页
 */
public class AdvertisementWebViewActivity extends BaseWebViewActivity {

    /**
     * Kept in a field so onActivityResult can rebuild the same URL later.
     */
    private String clickURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        // initWebView runs before mWebView gets its client or loads anything below.
        initWebView();
        String isOther = "";
        Intent intent = getIntent();
        // The launching intent must carry this bundle; without it, getBundleExtra returns null and
        // the next line throws NullPointerException.
        Bundle bundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        clickURL = bundle.getString("clickURL");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean b) {
                super.doUpdateVisitedHistory(webView, url, b);
                // The close button appears only once there is a page to go back to, so on the
                // first page only the back control is shown.
                if (mWebView.canGoBack()) {
                    mCloseView.setVisibility(View.VISIBLE);
                } else {
                    mCloseView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView, and returning true stops the system
                // from handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                TLog.error("onReceivedError" + "加载完成");

                // The title is updated only when neither flag is set, a non-empty title exists,
                // mTitle is present and the title has no "404". A title containing "/", such as
                // "a/b", leaves the previous title unchanged.
                if (!stopServiceSetTitle) {
                    if (!loadingFail && webView != null && !TextUtils.isEmpty(webView.getTitle()) && mTitle != null && !webView.getTitle().contains("404")) {
                        TLog.error("onReceivedError" + webView.getTitle());
                        if (webView.getTitle().contains("404") || webView.getTitle().contains(getString(R.string.no_web_show))) {
                            mTitle.setText("");
                        } else {
                            if (!webView.getTitle().contains("/"))
                                mTitle.setText(webView.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                TLog.error("onReceivedError" + "加载失败");
                // Setting loadingFail stops a later onPageFinished from writing a title over the
                // error state. The WebView is hidden and the error layout is shown instead.
                loadingFail = true;
                common_ll_loading_error.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        TLog.error(clickURL);
        // Each entry adds "key=value&". For example, {a=1, b=2} becomes "a=1&b=2&" (in the map's
        // iteration order) with a trailing "&", and an empty map gives "".
        Map<String, String> params = HttpCore.getDefaultParam(this);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            isOther += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Any target containing "http" is treated as absolute. If it already has "?", the suffix
        // is joined with "&", so "…?id=3" becomes "…?id=3&a=1&"; otherwise "?" starts the query.
        // Only when a full-width question mark is the last character is the suffix appended with
        // no separator.
        if (clickURL != null && clickURL.contains("http")) {
            if (clickURL.contains("?")) {
                if (clickURL.indexOf("？") == (clickURL.length() - 1)) {
                    loadUrl(clickURL + isOther);
                    TLog.error(clickURL + isOther);
                } else {
                    loadUrl(clickURL + "&" + isOther);
                    TLog.error(clickURL + "&" + isOther);
                }
            } else {
                loadUrl(clickURL + "?" + isOther);
            }
        } else {
            // A relative target is substituted into API_URL by String.format, and the same
            // separator rules then apply as for absolute targets.
            if (clickURL != null && clickURL.contains("?")) {
                if (clickURL.indexOf("？") == (clickURL.length() - 1)) {
                    loadUrl(String.format(APIConfig.API_URL, clickURL) + isOther);
                } else {
                    loadUrl(String.format(APIConfig.API_URL, clickURL) + "&" + isOther);
                }
            } else {
                loadUrl(String.format(APIConfig.API_URL, clickURL) + "?" + isOther);
            }
        }

        // Wires the back and close controls once the first load has been started.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {
        // Back steps through the WebView history first and leaves the screen only from the first
        // page.
        mBackView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    gotoUI();
                }
            }
        });

        mCloseView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                gotoUI();
            }
        });
    }

    /**
     * If the HASGUIDE preference is false, the guide screen opens; otherwise the main screen does.
     */
    private void gotoUI() {
        boolean hasGuide = PreferenceHelper.readBoolean(this, SPContant.FILENAME, SPContant.HASGUIDE);
        if (!hasGuide) {
            goActivity(GuideActivity.class, true);
        } else {
            goActivity(MainActivity.class, true);
        }
    }

    /**
     * Hardware back behaves exactly like the title-bar back control.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            gotoUI();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17 returning result 10001 triggers a reload. The parameters are read
        // again here, so the reload carries the default values as they are at this moment, not
        // those captured in onCreate.
        if (requestCode == 17 && resultCode == 10001) {
            Map<String, String> params = HttpCore.getDefaultParam(this);
            String isOther = "";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                isOther += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (clickURL.contains("http")) {
                if (clickURL.contains("?")) {
                    if (clickURL.indexOf("？") == (clickURL.length() - 1)) {
                        TLog.error("onCreate" + clickURL + isOther);
                        loadUrl(clickURL + isOther);
                    } else {
                        TLog.error("onCreate" + clickURL + "&" + isOther);
                        loadUrl(clickURL + "&" + isOther);
                    }
                } else {
                    TLog.error("onCreate" + clickURL + "?" + isOther);
                    loadUrl(clickURL + "?" + isOther);
                }
            } else {
                if (clickURL.contains("?")) {
                    if (clickURL.indexOf("？") == (clickURL.length() - 1)) {
                        loadUrl(String.format(APIConfig.API_URL, clickURL) + isOther);
                    } else {
                        loadUrl(String.format(APIConfig.API_URL, clickURL) + "&" + isOther);
                    }
                } else {
                    loadUrl(String.format(APIConfig.API_URL, clickURL) + "?" + isOther);
                }
            }
        }
    }
}
