/*
 * Wraps a WebView in a layout with a progress bar and loading overlay, and keeps navigation inside
 * it. The WebViewClient loads every followed link in the same WebView. It shows the progress bar
 * and loading panel when a page starts, hides them when it finishes, and on the older error
 * callback loads a bundled error page. The WebChromeClient feeds load progress to the progress bar
 * and passes page titles and file chooser requests to an optional IOLClientListener. Callers load
 * pages through loadUrl or the public iolWebView field.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brarilin.te.R;
import com.te.iol8.telibrary.utils.TLog;

/**
 * 自定义的WebView
 */
public class IolWebView extends RelativeLayout {
    private Context mContext;
    private IOLClientListener mIOLClientListener;
    /**
     * Public, so callers can use the WebView directly as well as through loadUrl.
     */
    public WebView iolWebView;
    private LinearLayout iolLlLoadingError;
    private LinearLayout iolLlLoading;
    private ImageView iolIvLoadingLogo;
    private ImageView iolIvLoadingErrorLogo;
    private ProgressBar iolPbLoadingProgress;


    public IolWebView(Context context) {
        this(context, null);
    }

    public IolWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IolWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as root adds the layout's views as children of this RelativeLayout.
        // initView must run after this, since findViewById finds those views only once they are
        // inflated.
        LayoutInflater.from(context).inflate(R.layout.iol_webview_layout, this);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        iolPbLoadingProgress = (ProgressBar) findViewById(R.id.iol_pb_loading_progress);
        iolLlLoadingError = (LinearLayout) findViewById(R.id.iol_ll_loading_error);
        iolIvLoadingErrorLogo = (ImageView) findViewById(R.id.iol_iv_loading_error_logo);
        iolWebView = (WebView) findViewById(R.id.iol_wv);
        iolLlLoading = (LinearLayout) findViewById(R.id.iol_ll_loading);
        iolIvLoadingLogo = (ImageView) findViewById(R.id.iol_iv_loading_logo);

        initWebView();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        initWebViewSetting();
        registerListener();
    }

    public void loadUrl(String url) {
        iolWebView.loadUrl(url);
    }

    /**
     * Webview 的设置
     */
    private void initWebViewSetting() {
    }

    private void registerListener() {
        iolWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TLog.error("shouldOverrideUrlLoading" + url);
                // Loading the URL here and returning true keeps every followed link in this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                TLog.error("doUpdateVisitedHistory" + url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
                TLog.error("onFormResubmission");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                TLog.error("onLoadResource" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start makes the WebView visible and shows the overlay, which
                // onPageFinished hides again. This also happens for the error page that
                // loadingError loads.
                iolPbLoadingProgress.setVisibility(View.VISIBLE);
                iolWebView.setVisibility(View.VISIBLE);
                iolLlLoading.setVisibility(View.VISIBLE);
                TLog.error("onPageStarted" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                iolPbLoadingProgress.setVisibility(View.GONE);
                iolLlLoading.setVisibility(View.GONE);
                TLog.error("onPageFinished" + url);
            }

            // This older overload receives main-page errors. The newer overload below calls super,
            // whose default forwards main-frame errors here, so both API paths end in
            // loadingError.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                TLog.error("onReceivedError" + failingUrl);
                loadingError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                TLog.error("onReceivedError");
            }
        });
        iolWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, matching the progress bar's default maximum.
                iolPbLoadingProgress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // Titles are dropped when no listener is set.
                if (mIOLClientListener != null) {
                    mIOLClientListener.onReceivedTitle(view, titleStr);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("test", "onShowFileChooser: ");
                // With a listener, its return value decides whether the chooser is handled; if it
                // returns true, it must eventually call filePathCallback. Without a listener, the
                // framework default applies, which declines the request.
                return mIOLClientListener != null ? mIOLClientListener.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * 加载失败时显示错误页面
     */
    private void loadingError() {
        // Loads pageerror.html from the app's assets into the same WebView, replacing the failed
        // page.
        iolWebView.loadUrl("file:///android_asset/pageerror.html");
    }

    /**
     * 设置监听
     */
    public void setIOLClientListener(IOLClientListener IOLClientListener) {
        // Can be set or replaced at any time, because each callback reads the field when its event
        // fires.
        mIOLClientListener = IOLClientListener;
    }

    /**
     * 自定义的WebView与外部的交互变化的监听
     */
    public interface IOLClientListener {
        void onReceivedTitle(WebView view, String titleStr);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

}
