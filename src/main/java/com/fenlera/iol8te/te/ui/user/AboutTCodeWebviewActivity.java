/*
 * Shows a web page about T-code in a WebView screen. onCreate inflates the layout, prepares the
 * web view with the close button, sets the title and loads the address built by
 * Conf.Url.GetUrLPath. The title-bar back arrow goes through normal back handling, while the close
 * button finishes the screen outright.
 */
package com.fenlera.iol8te.te.ui.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;

/**
 *
 * @Description: 了解 T-code 页
 */
public class AboutTCodeWebviewActivity extends BaseWebviewActivity {

    @JUIView(id = R.id.common_webview)
    private WebView webview;
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView back;
    @JUIView(id = R.id.titlebar_title_tv)
    private TextView titleBar;
    @JUIView(id = R.id.activity_titlebar_close_btn, onClickListener = true)
    private Button close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_tcode_webview_activity);
        initWebView(null, close);
        titleBar.setText(R.string.understand_t_code);
        loadUrl(Conf.Url.GetUrLPath(Conf.Url.HTTPURL_T_CODE));
    }

    @Override
    public void viewOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.activity_titlebar_close_btn:
                this.finish();
                break;
            // The back arrow reuses onBackPressed, so it behaves exactly like the system back key.
            case R.id.titlebar_left_btn:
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
