/*
 * Fetches the language list by POSTing HttpCore's default parameters as JSON, and writes the
 * results into the shared PApplication.application state. Both fetch methods rebuild langTextList
 * the same way. A locally built Chinese entry with langId "1" is inserted at index 5, or at the
 * end of shorter lists, and the first entry with langId "2" is moved to index 6.
 * getAllLanguageList also stores the picture and IM language lists and the selected ids, names and
 * directions, then reports through LanguageListener. getLangNameById looks up a display name in
 * such a list, falling back to the application default.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.LanguageBean;
import com.fenlera.iol8te.te.http.result.LanguageListResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * 语言
 * 
 * 
 */
public class LanguageLogic {

	/**
	 * Used for the default parameters, the string resources and the toasts. The response callbacks
	 * use it after the request completes, so it has to stay usable until then.
	 */
	private Context context;

	public LanguageLogic(Context context) {
		this.context = context;
	}

	/**
	 * Compares ids ignoring case and returns the first match. An empty list or no match yields
	 * PApplication.application.defaultlangName. langId must not be null, since equalsIgnoreCase is
	 * called on it.
	 */
	public String getLangNameById(ArrayList<LanguageBean> langTextList, String langId) {
		String langName;

		for (LanguageBean languageBean : langTextList) {
			if (langId.equalsIgnoreCase(languageBean.langId)) {
				langName = languageBean.langName;
				return langName;
			}
		}
		langName = PApplication.application.defaultlangName;
		return langName;
	}

	/**
	 * Replaces only langTextList and takes no callback, so callers see a failure only through the
	 * toast.
	 */
	public void getTextLanguageList() {
		Map<String, Object> param = HttpCore.getDefaultParam(context);

		JCall.JsonResultRequest(Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_LANGUAGELIST), JSON.toJSONString(param), LanguageListResult.class,
				new Response.Listener<LanguageListResult>() {

					@Override
					public void onResponse(LanguageListResult result) {
						// Only a result of "1", ignoring case, counts as success; any other value
						// shows the server's msg.
						if ("1".equalsIgnoreCase(result.result)) {
							// The list from the response is stored first and then edited in place,
							// so the insertions below change the shared list itself.
							PApplication.application.langTextList = result.data.langTextList;

							LanguageBean lanBean = new LanguageBean();
							lanBean.langId = "1";
							lanBean.langName = context.getString(R.string.chinese);
							lanBean.status = "0";
							lanBean.transLangName = context.getString(R.string.chinese);
							lanBean.ttsEnv = "";
							lanBean.asrEnv = "";
							if (PApplication.application.langTextList != null) {
								// With 3 entries the Chinese entry goes to index 3, the end. With
								// 10 entries it goes to index 5, and the later entries shift by
								// one.
								PApplication.application.langTextList.add(Math.min(5, PApplication.application.langTextList.size()), lanBean);

								/**
								 * 把 langId 为 "2" 的语言移到第 6 位（下标）
								 */
								for (int i = 0; i < PApplication.application.langTextList.size(); i++) {
									// Index 6 is computed after removal. With 11 entries and "2"
									// at index 9, removal leaves 10 and the entry is reinserted at
									// 6. With 4 entries and "2" at index 2, it lands at index 3,
									// the end.
									if ("2".equals(PApplication.application.langTextList.get(i).langId)) {
										LanguageBean languageBean = PApplication.application.langTextList.get(i);
										PApplication.application.langTextList.remove(languageBean);
										PApplication.application.langTextList.add(Math.min(6, PApplication.application.langTextList.size()), languageBean);
										// Breaking right after the move moves only the first match
										// and keeps the loop from meeting the moved entry again.
										break;
									}
								}
							}
							JSPUtils.get(context, "languageId", PApplication.application.defaultlangId);
							JSPUtils.get(context, "languageName", PApplication.application.defaultlangName);
							JSPUtils.get(context, "languageDirect", PApplication.application.defaultlangDirect);
						} else {
							JToastUtils.showShort(context, result.msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure only shows a toast; the previous langTextList is left
						// as it was.
						JToastUtils.showShort(context, R.string.net_error);
					}
				});

	}

	/**
	 * listener may be null. When the server result is not "1", only the toast is shown and neither
	 * callback runs.
	 */
	public void getAllLanguageList(final LanguageListener listener) {
		Map<String, Object> param = HttpCore.getDefaultParam(context);

		JCall.JsonResultRequest(Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_LANGUAGELIST), JSON.toJSONString(param), LanguageListResult.class,
				new Response.Listener<LanguageListResult>() {

					@Override
					public void onResponse(LanguageListResult result) {
						if ("1".equalsIgnoreCase(result.result)) {
							PApplication.application.langTextList = result.data.langTextList;

							LanguageBean lanBean = new LanguageBean();
							lanBean.langId = "1";
							lanBean.langName = context.getString(R.string.chinese);
							lanBean.status = "0";
							lanBean.transLangName = context.getString(R.string.chinese);
							lanBean.ttsEnv = "";
							lanBean.asrEnv = "";
							if (PApplication.application.langTextList != null) {
								PApplication.application.langTextList.add(Math.min(5, PApplication.application.langTextList.size()), lanBean);

								// Same reordering as in getTextLanguageList: Chinese at index 5,
								// the first id "2" moved to index 6.
								for (int i = 0; i < PApplication.application.langTextList.size(); i++) {
									if ("2".equals(PApplication.application.langTextList.get(i).langId)) {
										LanguageBean languageBean = PApplication.application.langTextList.get(i);
										PApplication.application.langTextList.remove(languageBean);
										PApplication.application.langTextList.add(Math.min(6, PApplication.application.langTextList.size()), languageBean);
										break;
									}
								}
							}

							// mUserBean is dereferenced without a check, so it must already be set
							// when the response arrives.
							PApplication.application.mUserBean.langPicList = result.data.langPicList;
							PApplication.application.mUserBean.langImList = result.data.langImList;

							PApplication.application.langTextId = result.data.langTextId;
							PApplication.application.langTextName = result.data.langTextName;
							PApplication.application.langTextDirect = result.data.langTextDirect;
							PApplication.application.langPicId = result.data.langPicId;
							PApplication.application.langPicName = result.data.langPicName;
							PApplication.application.langPicDirect = result.data.langPicDirect;
							PApplication.application.langImId = result.data.langImId;
							PApplication.application.langImName = result.data.langImName;
							PApplication.application.langImDirect = result.data.langImDirect;
							// Runs only after every shared field above has been written, so the
							// listener sees the new state.
							if (listener != null) {
								listener.successDo();
							}
						} else {
							JToastUtils.showShort(context, result.msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						JToastUtils.showShort(context, R.string.net_error);
						if (listener != null) {
							listener.errorDo();
						}
					}
				});

	}

	/**
	 * Completion callback for getAllLanguageList: successDo after the shared state is updated, and
	 * errorDo after a network error and its toast.
	 */
	public interface LanguageListener {
		public void successDo();

		public void errorDo();
	}

}
