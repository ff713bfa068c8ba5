/*
 * Displays one article in a WebView, using the URL, title and source tag passed in the intent
 * bundle by the list screen. onCreate sets up the base web view and attaches a chrome client that
 * drives a progress bar and hands file chooser requests to openFileChooserImpl. It then builds the
 * page URL from the link plus the default request parameters and loads it. The same URL building
 * runs again in onActivityResult for one request and result code pair, so the page reloads with
 * fresh parameters. Closing the screen reports the article title and source.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.util.TLog;
import com.brarilin.te.util.Utils;
import com.brarilin.framework.widget.RippleView;

import java.util.HashMap;
import java.util.Map;

public class InformationWebViewActivity extends BaseWebViewActivity {
    /**
     * Link from the bundle, kept as a field because onActivityResult rebuilds the URL from it.
     */
    String linkedUrl;
    private ProgressBar mProgressBar;
    private String titleString;
    /**
     * Sent together with the title in the report made in onDestroy.
     */
    private String article_source;//文章来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_webview_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        this.initWebView();
        // The base view's own progress bar is hidden so that only mProgressBar shows progress.
        if (mWebView != null && mWebView.progressbar != null) {
            mWebView.progressbar.setVisibility(View.GONE);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                TLog.error("onProgressChanged" + progress);
                // While the base flag loadingFail is false, each progress step hides the error
                // layout and shows the page.
                if (!loadingFail) {
                    common_ll_loading_error.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
                // At 100 the bar and mLinearLayout are hidden. Below 100 the bar shows the value,
                // and mLinearLayout is hidden once progress passes 50, for example at 60.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                        mLinearLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                        if (progress > 50) {
                            mLinearLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("test", "onShowFileChooser: ");
                openFileChooserImpl(filePathCallback);
                // Returning true tells the WebView that the app will deliver the chosen files
                // through filePathCallback.
                return true;
            }
        });

        Intent intent = getIntent();

        Bundle mBundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        linkedUrl = mBundle.getString(ActToActExtra.INFORMATION_URL);
        titleString = mBundle.getString(ActToActExtra.INFORMATION_TITLE);
        article_source = mBundle.getString(ActToActExtra.INFORMATION_TYPE);
        // The custom title is shown only when one was passed.
        if (!TextUtils.isEmpty(titleString)) {
            stopServiceSetTitle(true);
            mTitle.setText(titleString);
        }
        Map<String, String> map = HttpCore.getDefaultParam(this);
        String key = "";
        // Joins the default parameters as key=value pairs, each followed by '&'; for example {a=1,
        // b=2} gives "a=1&b=2&" in map iteration order, so the built URL ends with '&'.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            key = key + entry.getKey() + "=" + entry.getValue() + "&";
        }
        // A link containing "http" is loaded as given; any other link is formatted into
        // APIConfig.API_URL. The parameters then follow '?' when the link has no query, or '&'
        // when it has one.
        if (linkedUrl.contains("http")) {
            if (linkedUrl.contains("?")) {
                if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                    TLog.error("onCreate" + linkedUrl + key);
                    loadUrl(linkedUrl + key);
                } else {
                    TLog.error("onCreate" + linkedUrl + "&" + key);
                    loadUrl(linkedUrl + "&" + key);
                }
            } else {
                TLog.error("onCreate" + linkedUrl + "?" + key);
                loadUrl(linkedUrl + "?" + key);
            }
        } else {
            if (linkedUrl.contains("?")) {
                if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                    loadUrl(String.format(APIConfig.API_URL, linkedUrl) + key);
                } else {
                    loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "&" + key);
                }
            } else {
                loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "?" + key);
            }
        }
        mBackView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of passing the press to the base class handler.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The report is built before super.onDestroy runs.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("article_title", titleString);
        hashMap.put("article_source", article_source);
        Utils.sendDataToSensors(getApplicationContext(), "user_article", hashMap, false);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result code pair reloads the page; it repeats onCreate's URL
        // building so the default parameters are read again.
        if (requestCode == 17 && resultCode == 10001) {
            Map<String, String> map = HttpCore.getDefaultParam(this);
            String key = "";
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = key + entry.getKey() + "=" + entry.getValue() + "&";
            }

            if (linkedUrl.contains("http")) {
                if (linkedUrl.contains("?")) {
                    if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                        TLog.error("onCreate" + linkedUrl + key);
                        loadUrl(linkedUrl + key);
                    } else {
                        TLog.error("onCreate" + linkedUrl + "&" + key);
                        loadUrl(linkedUrl + "&" + key);
                    }
                } else {
                    TLog.error("onCreate" + linkedUrl + "?" + key);
                    loadUrl(linkedUrl + "?" + key);
                }
            } else {
                if (linkedUrl.contains("?")) {
                    if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                        loadUrl(String.format(APIConfig.API_URL, linkedUrl) + key);
                    } else {
                        loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "&" + key);
                    }
                } else {
                    loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "?" + key);
                }
            }
        }

    }
}
