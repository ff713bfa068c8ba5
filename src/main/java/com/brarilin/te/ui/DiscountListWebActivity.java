/*
 * Opens the coupon list page in a web view and passes the app's default request parameters as a
 * query string on the page URL.
 */
package com.brarilin.te.ui;

import android.os.Bundle;

import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.util.TLog;

import java.util.Map;

/**
 * 优惠券列表
 */
public class DiscountListWebActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        //拼接默认参数
        String post = "";
        initWebView();
        Map<String, String> map = HttpCore.getDefaultParam(this);
        // Each entry is appended as key=value& in the map's iteration order, so a=1 and b=2 give
        // "a=1&b=2&" with a trailing ampersand.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            post += entry.getKey() + "=" + entry.getValue() + "&";
        }
        TLog.error(String.format(APIConfig.API_URL, "static/model/coupon/coupon.html") + "?" + post);
        // API_URL is a format string; the page path is substituted into it before the query string
        // is appended.
        loadUrl(String.format(APIConfig.API_URL, "static/model/coupon/coupon.html") + "?" + post);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of calling super.
        finish();
    }


}
