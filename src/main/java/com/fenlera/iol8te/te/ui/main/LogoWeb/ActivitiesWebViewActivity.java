/*
 * Shows a web page whose address comes from the Intent extra "url", titled by the "type" extra.
 * HttpCore's default request parameters are appended to that address as a query string. The page
 * is loaded once in onCreate, and again when a child activity started with request code 17 returns
 * RESULT_OK. The left title-bar button delegates to onBackPressed, and the close button finishes
 * the activity.
 */
package com.fenlera.iol8te.te.ui.main.LogoWeb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.ui.BaseWebviewActivity;

import java.util.Map;

/**
 * 活动网页
 */
public class ActivitiesWebViewActivity extends BaseWebviewActivity {

	@JUIView(id = R.id.activity_titlebar_left_btn, onClickListener = true)
	private ImageView back;

	@JUIView(id = R.id.common_webview)
	private WebView webview;
	@JUIView(id = R.id.activity_titlebar_close_btn, onClickListener = true)
	private Button close;
	@JUIView(id = R.id.activity_titlebar_title_tv)
	private TextView titleBar;
	/**
	 * Kept so the reload in onActivityResult can rebuild the same address; it stays empty until
	 * onCreate reads the extra.
	 */
	private String webviewUrl = "";
    public static Boolean isNotification = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);
		
		// Only the exact value "active" picks the payment-result title. A missing extra gives
		// null, which equals() treats as no match, so the generic title is shown.
		if ("active".equals(getIntent().getStringExtra("type"))) {
			titleBar.setText(R.string.pay_result);
		}else {
			titleBar.setText(R.string.iol8_activity);
		}

		initWebView(null, close);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String urlParams = "";
		Map<String, Object> params = HttpCore.getDefaultParam(this);
		// Each entry becomes key=value&, so params {a=1, b=2} yield "a=1&b=2&". The order follows
		// the map's iteration order, and values are concatenated as they are, without encoding.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			urlParams += entry.getKey() + "=" + entry.getValue() + "&";
		}
		
		webviewUrl = getIntent().getStringExtra("url");
		// The parameters are joined with "&", not "?", so an extra of "p?x=1" becomes
		// "p?x=1&a=1&b=2&". The trailing "&" is kept.
		loadUrl(webviewUrl + "&" + urlParams);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("webtrace", "Activity_ onActivityResult");
		// 17: 需要刷新网页
		if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				 String urlParams = "";
				 Map<String, Object> params = HttpCore.getDefaultParam(this);
				 for (Map.Entry<String, Object> entry : params.entrySet()) {
					 urlParams += entry.getKey() + "=" + entry.getValue() + "&";
				 }
				 // Resets the counter inherited from BaseWebviewActivity before the page is loaded
				 // again.
				 count = 0;
				 loadUrl(webviewUrl + "&" + urlParams);
			}
		}
	}

	@Override
	public void viewOnClickListener(View view) {
		switch (view.getId()) {
		case R.id.activity_titlebar_left_btn:// 返回到上一级
			onBackPressed();
			break;
		case R.id.activity_titlebar_close_btn:// 退出 Finish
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
