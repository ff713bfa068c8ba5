/*
 * Opens a web page described by the "jsonStr" extra, a JSON object whose "content" field is the
 * address. The default request parameters from HttpCore are appended as key=value pairs, and the
 * result is loaded through loadUrl from BaseWebviewActivity. The same page is rebuilt and reloaded
 * when a result arrives for request code 17 with RESULT_OK, after the inherited count is reset.
 */
package com.fenlera.iol8te.te.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;

import java.util.Map;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class DetailWebviewActivity extends BaseWebviewActivity {
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView back;
    @JUIView(id = R.id.titlebar_close_btn, onClickListener = true)
    private Button close;
    @JUIView(id = R.id.common_webview)
    private WebView webview;
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView titleBar;
    String jsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_logo_webview_activity);
        initWebView(null, close);
        MainActivity.isReadActivity = true;
        String param = "";
        Map<String, Object> objectMap = HttpCore.getDefaultParam(DetailWebviewActivity.this);
        for (Map.Entry<String, Object> entity : objectMap.entrySet()) {
            // Each entry becomes "key=value&", so {a=1, b=2} yields "a=1&b=2&", in the map's
            // iteration order.
            param += entity.getKey() + "=" + entity.getValue() + "&";
        }
        jsonStr = getIntent().getStringExtra("jsonStr");
        // The check runs on the raw JSON text, so a keyword anywhere in it, including inside the
        // address, selects the computer_security title.
        if (jsonStr.contains("person_trans_course") || jsonStr.contains("img_trans_course") || jsonStr.contains("word_trans_course")) {
            titleBar.setText(R.string.computer_security);
        } else {
            titleBar.setText(R.string.iol8_activity);
        }
        WebBean webBean = JSON.parseObject(jsonStr, WebBean.class);
        // The joining "&" assumes content already carries a query string: "page?id=5" becomes
        // "page?id=5&a=1&b=2&".
        loadUrl(webBean.content + "&" + param);
    }

    @Override
    public void viewOnClickListener(View v) {
        // The back icon goes through onBackPressed, which only defers to the base class, while the
        // close button finishes the activity directly.
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                onBackPressed();
                break;
            case R.id.titlebar_close_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The fields match the JSON keys built in AdActivity, so fastjson can fill them by name.
     */
    static class WebBean {
        public String content;
        public String type;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tiancb", "Activity_ onActivityResult");
        // jsonStr kept from onCreate is parsed again, so the reload targets the same page with
        // freshly read default parameters.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            String param = "";
            Map<String, Object> objectMap = HttpCore.getDefaultParam(DetailWebviewActivity.this);
            for (Map.Entry<String, Object> entity : objectMap.entrySet()) {
                param += entity.getKey() + "=" + entity.getValue() + "&";
            }
            count = 0;
            WebBean webBean = JSON.parseObject(jsonStr, WebBean.class);
            loadUrl(webBean.content + "&" + param);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "LogoWebView")
    private void LogoWebView(Map<String, String> data) {
    }
}
