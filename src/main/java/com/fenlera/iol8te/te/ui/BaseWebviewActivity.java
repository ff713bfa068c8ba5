/*
 * Hosts a MyWebView and exposes this activity to page script under the name "adf", so pages can
 * start Alipay or WeChat payment, sharing, login, navigation and progress dialogs. Subclasses call
 * setContentView with a layout holding common_webview, then initWebView, then a loadUrl overload.
 * The counter count rises with loadUrl and with each in-page link through handler message 16. It
 * decides whether the close button shows and whether back steps through web history or finishes.
 */
package com.fenlera.iol8te.te.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.ShareBean;
import com.fenlera.iol8te.te.http.result.UsePackageListResult;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.AdActivity;
import com.fenlera.iol8te.te.ui.main.DetailWebviewActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ActivitiesWebViewActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.recharge.AliPayLogic;
import com.fenlera.iol8te.te.ui.recharge.BuyInfoBean;
import com.brarilin.te.bean.WXBuyBean;
import com.brarilin.te.logic.WXPayLogic;
import com.fenlera.iol8te.te.ui.user.PurchasedSetmealActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.ShareUtils;
import com.brarilin.te.widget.MyWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"Registered", "JavascriptInterface"})
public class BaseWebviewActivity extends BaseActivity {
    // Holds the WeChat payment logic from the most recent wxPay call; being public and static it
    // outlives this instance and is replaced on every call.
    public static WXPayLogic wxPayLogic;
    public String url;
    public MyWebView contentWebView;
    public boolean isLogonWebView = true;
    public Button close;
    // Rough depth of in-page navigation: loadUrl adds one, each overridden link load adds one
    // through message 16, and back subtracts one. For example loadUrl sets 1, a tapped link makes
    // 2 and shows the close button, and one back returns to 1 and hides it.
    public int count = 0;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 16 comes from shouldOverrideUrlLoading; the close button appears only once
            // more than one page has loaded in this screen.
            if (msg.what == 16) {
                count++;
                if (close != null) {
                    if (count > 1) {
                        close.setVisibility(View.VISIBLE);
                    } else {
                        close.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window resizes for the soft keyboard so focused page inputs stay above it, and the
        // keyboard starts hidden; the mode is set before super.onCreate attaches any content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // contentWebView is assigned only here, so initWebView and loadUrl must run after
        // setContentView, and common_webview must be a MyWebView or the cast fails.
        contentWebView = (MyWebView) findViewById(R.id.common_webview);
        if (isLogonWebView) {
        }
    }

    /**
     * 带参加载URl
     */
    public void loadUrl(String url, Map<String, Object> params) {
        // Serializes params with fastjson into one body query parameter: a base of p with params
        // {"a":1} loads p?body={"a":1}. Cache settings, Conf.publicUrl and count are left as they
        // are.
        this.url = url + "?body=" + JSON.toJSONString(params);
        contentWebView.loadUrl(this.url);
        Log.d("BaseWebviewActivity", this.url);
    }

    /**
     * 普通加载URL
     */
    public void loadUrl(String url) {
        // Clears the cache and turns off the app cache before loading, so the page is fetched
        // fresh on each call.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        contentWebView.clearCache(true);
        contentWebView.getSettings().setAppCacheEnabled(false);
        // Publishes the URL in the shared static Conf.publicUrl; this.url is what reflush reloads
        // later.
        Conf.publicUrl = url;
        this.url = url;
        contentWebView.loadUrl(url);
        count++;
        Log.d("BaseWebviewActivity", url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final TextView title, Button button) {
        close = button;
        // 设置支持javascript脚本
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 启用内置缩放装置
        contentWebView.getSettings().setBuiltInZoomControls(true);

        // Each method marked JavascriptInterface becomes callable from script as adf.methodName.
        // These calls arrive on a WebView background thread, which is why onBackPreview and
        // reflush move to the UI thread before touching contentWebView.
        contentWebView.addJavascriptInterface(this, "adf");
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击URL后继续在WebView中打开
                view.loadUrl(url);
                // Loading here and returning true keeps link navigation inside this WebView, and
                // message 16 counts it as one more page.
                handler.sendEmptyMessage(16);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the progress dialog whether or not the load succeeded, pairing with
                // DialogShow called from script.
                super.onPageFinished(view, url);
                //不管加载成功与否
                DialogUtils.dismiss(BaseWebviewActivity.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the bundled pageerror asset and a network error toast; this load bypasses
                // loadUrl, so count does not change.
                view.loadUrl("file:///android_asset/pageerror.html");
                JToastUtils.showShort(BaseWebviewActivity.this, getString(R.string.net_error));
            }
        });
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // Nothing is set when there is no title view or the title contains 404; a title
                // holding the no_web_show string clears the view instead.
                if (null == title || titleStr.contains("404")) return;
                //网页加载错误，找不到网页
                if (!titleStr.contains("404") && !titleStr.contains(getString(R.string.no_web_show))) {
                    title.setText(titleStr);
                } else {
                    title.setText("");
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the page shows; below that the bar reappears if hidden
                // and takes the current percentage. The null checks cover callbacks after
                // onDestroy has cleared contentWebView.
                if (newProgress == 100) {
                    if (contentWebView != null && contentWebView.progressbar != null) {
                        contentWebView.progressbar.setVisibility(View.GONE);
                        contentWebView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (contentWebView != null && contentWebView.progressbar != null) {
                        if (contentWebView.progressbar.getVisibility() == View.GONE)
                            contentWebView.progressbar.setVisibility(View.VISIBLE);
                        Log.i("webdebug", "进度" + newProgress);
                        contentWebView.progressbar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing contentWebView makes later callbacks, such as a finishing share report, skip
        // the view; queued handler messages are dropped before the handler is released.
        count = 0;
        contentWebView = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    //页面返回或取消回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("webdebug", "Base_ onActivityResult");
    }


    //------------------------------------------以下是js调app支付宝支付---------------------------------------------
    @JavascriptInterface
    public void buyPackage(final String jsonStr) {
        // 订单数据
        BuyInfoBean bean = new BuyInfoBean();
        try {
            // Each getString throws JSONException on a missing key, which stops filling the bean
            // at that key; the exception is only printed and the Alipay payment still starts with
            // the bean as filled so far.
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.title = jsonObject.getString("title");
            bean.note = jsonObject.getString("note");
            bean.totalFee = jsonObject.getString("totalFee");
            bean.buyId = jsonObject.getString("buyId");
            bean.beginTime = jsonObject.getString("beginTime");
            bean.endTime = jsonObject.getString("endTime");
            bean.endURL = jsonObject.getString("endURL");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AliPayLogic aliPayLogic = new AliPayLogic(this, bean);
        aliPayLogic.pay();
    }


    //------------------------------------------ 分享下载 活动--------------------------------------------------------------

    /**
     * 分享
     */
    @JavascriptInterface
    public void gotoShare(String jsonData) {
        // A completed share reports to the server; an error or cancel opens
        // ActivitiesWebViewActivity on shareSuccessUrl with status "0".
        final ShareBean shareBean = JSON.parseObject(jsonData, ShareBean.class);
        ShareUtils.showShare(BaseWebviewActivity.this, shareBean.shareTitle,
                shareBean.shareUrl, shareBean.shareText, shareBean.SharePic, true, null, false, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        sharedDoneRequest(shareBean.callbackData, shareBean.shareSuccessUrl);
                    }


                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        startActivity(new Intent(BaseWebviewActivity.this, ActivitiesWebViewActivity.class).putExtra("url", shareBean.shareSuccessUrl).putExtra("status", "0"));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        startActivity(new Intent(BaseWebviewActivity.this, ActivitiesWebViewActivity.class).putExtra("url", shareBean.shareSuccessUrl).putExtra("status", "0"));
                    }
                });
    }

    private void sharedDoneRequest(String callbackData, final String shareSuccessUrl) {
        // Adds callbackData, the device time zone ID and the local time as yyyy-MM-dd HH:mm:ss to
        // the default parameters, then POSTs them as JSON to the share-activity endpoint.
        Map<String, Object> map = HttpCore.getDefaultParam(BaseWebviewActivity.this);
        map.put("callbackData", callbackData);
        map.put("timeZone", TimeZone.getDefault().getID() + "");
        map.put("currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        JCall.JsonResultRequest(
                Request.Method.POST,
                Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SHARE_ACTIVITY),
                JSON.toJSONString(map),
                UsePackageListResult.class,
                new Response.Listener<UsePackageListResult>() {
                    @Override
                    public void onResponse(final UsePackageListResult result) {
                        DialogUtils.dismiss(BaseWebviewActivity.this);
                        // Result "1" with data counts as success: the user's packages are replaced
                        // when the response carries them. The success page then reloads with
                        // result=1 joined by an ampersand, so shareSuccessUrl needs an existing
                        // query, as in p?id=5 becoming p?id=5&result=1. Any other result shows the
                        // server's msg.
                        if ("1".equalsIgnoreCase(result.result) && result.data != null) {
                            if (result.data.packages != null)
                                PApplication.application.mUserBean.packages = result.data.packages;
                            if (shareSuccessUrl != null && !"".equalsIgnoreCase(shareSuccessUrl) && contentWebView != null)
                                loadUrl(shareSuccessUrl + "&result=1");
                        } else {
                            JToastUtils.showShort(BaseWebviewActivity.this, result.msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JToastUtils.showShort(BaseWebviewActivity.this, R.string.net_error);
                    }
                });
    }

    /**
     * 显示进度条
     */
    @JavascriptInterface
    public void DialogShow() {
        // The dialog is closed by DialogthisDismiss, by onPageFinished or by a share report
        // response.
        DialogUtils.createLogoProgress(this, "");
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void DialogthisDismiss() {
        DialogUtils.dismiss(this);
    }

    /**
     * 关闭当前界面
     */
    @JavascriptInterface
    public void finishCurrentActivity() {
        BaseWebviewActivity.this.finish();
    }

    /**
     * 关闭进入首页
     */
    @JavascriptInterface
    public void gotoMainActivity() {
        Intent intent = new Intent(BaseWebviewActivity.this, MainActivity.class);
        BaseWebviewActivity.this.startActivity(intent);
    }

    /**
     * 返回上个界面
     */
    @JavascriptInterface
    public void onBackPreview() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Steps back through WebView history when possible. Otherwise it clears the ad
                // screen flag and opens MainActivity if that flag was set, then finishes. Unlike
                // onBackPressed, this ignores count and the close button.
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    if (AdActivity.isClickAdd) {
                        AdActivity.isClickAdd = false;
                        startActivity(new Intent(BaseWebviewActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 新界面打开URL
     */
    @JavascriptInterface
    public void gotoActivity(String jsonStr) {
        Intent intent = new Intent(BaseWebviewActivity.this, DetailWebviewActivity.class);
        intent.putExtra("jsonStr", jsonStr);
        BaseWebviewActivity.this.startActivity(intent);
    }

    /**
     * 跳转登录
     */
    @JavascriptInterface
    public void gotoLogin() {
        showShortToast("请先登录");
        Intent intent = new Intent(BaseWebviewActivity.this, LoginActivity.class);
        // Request code 17 returns to onActivityResult, which only logs it.
        BaseWebviewActivity.this.startActivityForResult(intent, 17);
    }

    //------------------------------------------以下是js调微信支付----------------------------------------------------
    @JavascriptInterface
    public void wxPay(final String jsonStr) {
        WXBuyBean bean = new WXBuyBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // As in buyPackage, a missing key ends the fill with only a printed exception; WxPay
            // receives the raw jsonStr, not the bean.
            bean.appid = jsonObject.getString("appid");
            bean.partnerid = jsonObject.getString("partnerid");
            bean.prepayid = jsonObject.getString("prepayid");
            bean.attach = jsonObject.getString("attach");
            bean.noncestr = jsonObject.getString("noncestr");
            bean.timestamp = jsonObject.getString("timestamp");
            bean.sign = jsonObject.getString("sign");
            bean.endURL = jsonObject.getString("endURL");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        wxPayLogic = new WXPayLogic(this, bean);
        wxPayLogic.WxPay(jsonStr);
    }

    @JavascriptInterface
    public void gotoPackages() {
        startActivity(new Intent(BaseWebviewActivity.this, PurchasedSetmealActivity.class));
    }


    @JavascriptInterface
    public void reflush() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentWebView.loadUrl(url);
            }
        });
    }


    @JavascriptInterface
    public void gotOterActivity(String name) {
        try {
            // name must be a fully qualified class name; an unknown class is only printed, and
            // this activity finishes either way.
            Intent intent = new Intent(this, Class.forName(name));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the handler: the close button stays only while count exceeds 1, and the WebView
        // goes back while count is at least 1. From 2, one back gives 1 and goes back. A second
        // back gives 0 and finishes, first opening MainActivity if the ad screen flag was set.
        count--;
        if (close != null) {
            if (count > 1) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
        }
        if (count >= 1) {
            contentWebView.goBack();
        } else {
            if (AdActivity.isClickAdd) {
                AdActivity.isClickAdd = false;
                startActivity(new Intent(BaseWebviewActivity.this, MainActivity.class));
            }
            finish();
        }
    }
}
