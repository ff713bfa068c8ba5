/*
 * Loads a page in the web view with the app's default request parameters appended as a query
 * string, and decides where back navigation leads. The URL, a flag and a payment-failure marker
 * come from the launching intent's bundle. URLs without "http" are treated as paths and placed
 * into the API URL pattern.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.framework.widget.RippleView;

import java.util.Map;

public class ShowWebViewActivity extends BaseWebViewActivity {

    String linkedUrl;
    String flag;
    private String pay_fail;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        // Each default entry is added as key=value&, so a non-empty result always ends with "&".
        // For example {a=1, b=2} gives "a=1&b=2&", and an empty map leaves the string empty.
        String urlParams = "";
        initWebView();

        //拼接默认参数
        Map<String, String> params = HttpCore.getDefaultParam(this);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlParams = urlParams + entry.getKey() + "=" + entry.getValue() + "&";
        }

        Intent intent = this.getIntent();
        Bundle bundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        // The intent must carry the bundle extra with a VALUE string; a missing bundle or URL
        // throws NullPointerException here or at contains below.
        linkedUrl = bundle.getString(APIConfig.Constant.VALUE);
        flag = bundle.getString(APIConfig.Constant.FLAG);
        pay_fail = bundle.getString(APIConfig.Constant.FAIL);

        // A URL containing "http" is loaded as given; any other value is formatted into
        // APIConfig.API_URL as a relative path.
        if (linkedUrl.contains("http")) {
            if (TextUtils.isEmpty(flag)) {
                if (linkedUrl.contains("?")) {
                    if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                        loadUrl(linkedUrl + urlParams);
                    } else {
                        // The URL already has a query, so the defaults are joined with "&":
                        // "p?x=1" with "a=1&" becomes "p?x=1&a=1&".
                        loadUrl(linkedUrl + "&" + urlParams);
                    }
                } else {
                    loadUrl(linkedUrl + "?" + urlParams);
                }
            } else {
                if (linkedUrl.contains("?")) {
                    if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                        loadUrl(linkedUrl + urlParams);
                    } else {
                        loadUrl(linkedUrl + "&" + urlParams);
                    }
                } else {
                    loadUrl(linkedUrl + "?" + urlParams);
                }
            }
        } else {
            if (linkedUrl.contains("?")) {
                if (linkedUrl.indexOf("？") == linkedUrl.length() - 1) {
                    loadUrl(String.format(APIConfig.API_URL, linkedUrl) + urlParams);
                } else {
                    loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "&" + urlParams);
                }
            } else {
                loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "?" + urlParams);
            }
        }

        // The title-bar back button follows the same rule as onBackPressed, except that it ignores
        // pay_fail.
        mBackView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (APIConfig.Constant.SERVICETERMS.equals(linkedUrl)) {  //如果是服务条款
                    finish();
                } else if (APIConfig.Constant.CHARGE_DETAIL.equals(linkedUrl)) {
                    finish();
                } else {
                    goActivity(MainActivity.class, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The service-terms, charge-detail and pay_fail pages just close; every other page sends
        // the user to MainActivity.
        if (APIConfig.Constant.SERVICETERMS.equals(linkedUrl)) {//如果是服务条款
            finish();
        } else if (APIConfig.Constant.CHARGE_DETAIL.equals(linkedUrl)) {
            finish();
        } else if (!TextUtils.isEmpty(pay_fail) && "pay_fail".equals(pay_fail)) {
            finish();
        } else {
            goActivity(MainActivity.class, true);
        }
    }
}
