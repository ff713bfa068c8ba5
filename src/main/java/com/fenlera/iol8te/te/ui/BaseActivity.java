/*
 * Base screen that reports resume and pause to TCAgent, ignores the back key, and fetches
 * server-chosen content through getContentURL. That method posts the default HTTP parameters plus
 * a code. It then passes the reply's type, content and optional index to a GotoWebViewCallback,
 * and may save or clear the click link and logo path in shared preferences. Failures go to the
 * callback's errorDo or errorNetWork and show a short toast.
 */
package com.fenlera.iol8te.te.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.JActivity;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JSPUtils;
import com.tendcloud.tenddata.TCAgent;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.WebActivityResult;
import com.fenlera.iol8te.te.sharedpreferences.SPManage;

import java.util.Map;

public class BaseActivity extends JActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	protected void setImmerseLayout(View view) {
	}

	protected void setImmerseLayout() {
	}

	/**
	 * finish is a boxed Boolean that gets unboxed here, so it must not be null; when it is true,
	 * the current screen closes after the new one starts.
	 */
	public void goActivity(Class<?> _class, Boolean finish) {
		Intent intent = new Intent(this, _class);
		startActivity(intent);
		if (finish)
			finish();
	}

	/**
	 * With a null callback the switch is skipped on success, so no preferences are written, but
	 * the error toasts still show.
	 */
	public void getContentURL(final String code, final GotoWebViewCallback gotoWebViewCallback) {
		Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
		paramMap.put("code", code);
		JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETCONTENT), JSON.toJSONString(paramMap), WebActivityResult.class, new Response.Listener<WebActivityResult>() {

			@Override
			public void onResponse(WebActivityResult result) {

				if ("1".equalsIgnoreCase(result.result) && result.data != null) {
					if (gotoWebViewCallback != null)
						//按内容类型分发
						switch(Integer.valueOf(result.data.type)){
							case 10:
								gotoWebViewCallback.gotoWebview(result.data.type, result.data.content, "");
								break;
							case 20:
								gotoWebViewCallback.gotoWebview(result.data.type, result.data.content, "");
								break;
							case 30:
								gotoWebViewCallback.gotoWebview(result.data.type, result.data.content, "");
								break;
							case 40:
								// For example, type 40 with an index of "2" and a clickURL gives
								// the callback index "2" and saves the link; without contentData,
								// the index is empty and both saved values are cleared.
								if(result.data.contentData != null){
									gotoWebViewCallback.gotoWebview(result.data.type, result.data.content, result.data.contentData.index);
									//保存点击跳转链接
									if(result.data.contentData.clickURL != null){
										JSPUtils.put(BaseActivity.this, SPManage.KEY_URL_ADD, result.data.contentData.clickURL);
									}
								} else {
									gotoWebViewCallback.gotoWebview(result.data.type, result.data.content, "");
									JSPUtils.put(BaseActivity.this, SPManage.KEY_URL_ADD, "");
									JSPUtils.put(BaseActivity.this, SPManage.KEY_LOGO_ABSOLUTLY_PATH, "");
								}
								break;
							case 0:
								// Type 0 acts only for code 10301, and unlike type 40 it does not
								// call the callback when contentData is missing.
								if(code.equalsIgnoreCase("10301")){
									if(result.data.contentData != null){
										gotoWebViewCallback.gotoWebview(result.data.type, result.data.content, result.data.contentData.index);
										//保存点击跳转链接
										if(result.data.contentData.clickURL != null){
											JSPUtils.put(BaseActivity.this, SPManage.KEY_URL_ADD, result.data.contentData.clickURL);
										}
									} else {
										JSPUtils.put(BaseActivity.this, SPManage.KEY_URL_ADD, "");
										JSPUtils.put(BaseActivity.this, SPManage.KEY_LOGO_ABSOLUTLY_PATH, "");
									}
								}
								break;
							default:
								break;
						}
				} else {
					if (gotoWebViewCallback != null)
						gotoWebViewCallback.errorDo();
					// Reached when result is not "1" or data is null; the server's msg is shown
					// after errorDo.
					showShortToast(result.msg);
				}
			}
			
		}, new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (gotoWebViewCallback != null)
					gotoWebViewCallback.errorNetWork();
				showShortToast(R.string.net_error);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	public PApplication getAppApplication() {
		return (PApplication) getApplication();
	}

	/* ========================== 内部接口 =============================== */
	public interface GotoWebViewCallback {
		void gotoWebview(String type, String content, String index);

		void errorDo();

		void errorNetWork();
	}
}
