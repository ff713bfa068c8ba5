/*
 * Loads the web page named by the Intent extra "url", with HttpCore's default parameters appended,
 * in the same layout as the popup page. When the "type" extra equals "10", ignoring case, a dialog
 * theme is applied. A child returning RESULT_OK for request code 17 causes a reload with freshly
 * built parameters. The left title-bar id routes to onBackPressed.
 */
package com.fenlera.iol8te.te.ui.main.LogoWeb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;

import java.util.Map;

/**
 * 浏览器签到
 *
 */
public class QiandaoWebviewActivity extends BaseWebviewActivity {

    @JUIView(id = R.id.titlebar_close_btn, onClickListener = true)
    private Button close;

    private String webviewUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so the theme is in effect when the layout is
        // inflated. Calling it later would not restyle views already created.
        if ("10".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
            setTheme(R.style.lan_dialog);
        }
        setContentView(R.layout.logo_webview_activity);

        initWebView(null, close);
        String urlParams = "";
        Map<String, Object> params = HttpCore.getDefaultParam(this);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each entry adds key=value&, e.g. {a=1, b=2} gives "a=1&b=2&", so the final URL ends
            // with "&".
            urlParams += entry.getKey() + "=" + entry.getValue() + "&";
        }

        webviewUrl = getIntent().getStringExtra("url");
        // The stored address is reused by the code-17 reload below.
        loadUrl(webviewUrl + "&" + urlParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("webtrace", "Logo_ onActivityResult");
        // 17: 需要刷新网页
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                String urlParams = "";
                Map<String, Object> params = HttpCore.getDefaultParam(this);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    urlParams += entry.getKey() + "=" + entry.getValue() + "&";
                }
                // Resets the counter inherited from BaseWebviewActivity before reloading.
                count = 0;
                loadUrl(webviewUrl + "&" + urlParams);
            }
        }
    }

    @Override
    public void viewOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_btn:// 返回到上一级
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
