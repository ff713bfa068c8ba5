/*
 * Share page: it sets up the web view, turns the default request parameters from HttpCore into a
 * query string, appends it to the share page path formatted into the API address, logs that URL
 * and loads it.
 */
package com.brarilin.te.ui;

import android.os.Bundle;

import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.util.TLog;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ShareWebActivity extends BaseWebViewActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_layout);
		String query = "";
		initWebView();
		Map<String, String> map = HttpCore.getDefaultParam(this);
		Set<Entry<String, String>> set = map.entrySet();
		// Each pair is added as key=value&, so the query ends in '&'; an empty map leaves it empty
		// and the URL ends in '?'.
		for (Entry<String, String> entry : set) {
			query += entry.getKey() + "=" + entry.getValue() + "&";
		}
		TLog.error(String.format(APIConfig.API_URL,
				"static/model/sharePage/share.html")
				+ "?" + query);
		loadUrl(String.format(APIConfig.API_URL,
				"static/model/sharePage/share.html")
				+ "?" + query);

	}
}
