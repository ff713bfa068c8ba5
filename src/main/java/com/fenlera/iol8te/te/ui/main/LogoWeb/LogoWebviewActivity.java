/*
 * Shows a web page in a window sized to 80% of the screen width and height, with the address taken
 * from the Intent extra "url". The dismiss image, its layout and the title-bar close button each
 * finish the activity. The page is loaded in onResume with HttpCore's default parameters appended,
 * so it reloads every time the activity comes to the foreground. A child returning RESULT_OK for
 * request code 17 also reloads it. Android calls onActivityResult before onResume, so such a
 * result is followed by a second load from onResume.
 */
package com.fenlera.iol8te.te.ui.main.LogoWeb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;

import java.util.Map;

/**
 * 弹窗式网页，占屏幕 80%
 */
public class LogoWebviewActivity extends BaseWebviewActivity {
    /**
     * Looked up with findViewById in onCreate rather than injected through JUIView like the close
     * button.
     */
    ImageView dismiss;
    LinearLayout mlayout;
    @JUIView(id = R.id.titlebar_close_btn, onClickListener = true)
    private Button close;
    private String webviewUrl = "";
    public static Boolean isNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a flag inherited from the base class before the layout is set.
        isLogonWebView = false;
        setContentView(R.layout.logo_webview_activity);
        dismiss = (ImageView) findViewById(R.id.main_activity_dialog_dismiss);
        mlayout = (LinearLayout) findViewById(R.id.main_activity_dialog_dismiss_layout);
        dismiss.setVisibility(View.VISIBLE);
        // The layout and the image get separate listeners, and both end the activity.
        mlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView(null, close);
        // Sizes come from the display metrics. On a 1080x1920 display the container becomes
        // 864x1536 pixels, and the int cast drops any fraction.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout logoWebview = (RelativeLayout) findViewById(R.id.logo_webview);
        // CENTER_VERTICAL centers the container on the vertical axis only; the gravity applies
        // when the parent is a FrameLayout.
        FrameLayout.LayoutParams lpName = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpName.gravity = Gravity.CENTER_VERTICAL;
        lpName.width = (int) (dm.widthPixels * 0.8);
        lpName.height = (int) (dm.heightPixels * 0.8);
        logoWebview.setLayoutParams(lpName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String urlParams = "";
        Map<String, Object> params = HttpCore.getDefaultParam(this);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            urlParams += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Re-read on every resume and stored so the code-17 reload in onActivityResult uses the
        // same address.
        webviewUrl = getIntent().getStringExtra("url");
        // The result is url + "&" + params, e.g. "p?x=1" with {a=1} gives "p?x=1&a=1&".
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
            case R.id.titlebar_close_btn:// 退出 Finish
                finish();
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
