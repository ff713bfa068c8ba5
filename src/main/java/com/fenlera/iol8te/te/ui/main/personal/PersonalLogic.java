/*
 * Sends the instant-translation conversation calls to the server as JSON POSTs through JCall:
 * close with a rating, start, save one message, and query history. Each request starts from
 * HttpCore's default parameter map. Static fields hold the current conversation's peer user id,
 * conversation id, flow id and an in-progress flag, shared by every instance; clearIM resets them
 * all. saveIMMsg reads the static conversationId rather than taking it as an argument, so that
 * field must be set before messages are saved. Only sendCloseIM handles its own response; startIM
 * and queryIM hand the results to the caller's listeners.
 */
package com.fenlera.iol8te.te.ui.main.personal;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.http.result.CloseConversationtResult;
import com.fenlera.iol8te.te.http.result.PersonalQuestionListResult;
import com.fenlera.iol8te.te.http.result.StartIMResult;
import com.fenlera.iol8te.te.utils.DialogUtils;

import java.util.Map;

public class PersonalLogic {

	/**
	 * Static, so all instances and screens see the same flag; isIMing reads it and clearIM sets it
	 * back to false.
	 */
	public static boolean isImingFlg = false;
	public static boolean isIMing()
	{
		return isImingFlg;
	}
	public static void clearIM()
	{
		PersonalLogic.toUserId = null;
		// Unlike the other two fields, conversationId is reset to an empty string rather than
		// null, so a later saveIMMsg sends an empty conversation_id.
		PersonalLogic.conversationId = "";
		PersonalLogic.flowId = null;
		isImingFlg = false;
	}
	
	/**
	 * 对方的userid
	 */
	public static String toUserId;
	/**
	 * 会话id
	 */
	public static String conversationId;
	public static String flowId;

	/**
	 * 关闭即时翻译会话并提交评价
	 * @param conversationId
	 * @param star
	 * @param comment
	 * @param listener
	 */
	public void sendCloseIM(final Context ctx, String conversationId, String star, String comment, final PersonalListener listener) {
		// Both callbacks below cast ctx to Activity to dismiss this dialog, so ctx must be an
		// Activity.
		DialogUtils.createLogoProgress(ctx, "");
		Map<String, Object> param = HttpCore.getDefaultParam(ctx);
		param.put("conversation_id", conversationId);
		param.put("star", star);
		param.put("comment", comment);
		JCall.JsonResultRequest(Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_CLOSE_CONVERSATION), JSON.toJSONString(param), CloseConversationtResult.class, new Response.Listener<CloseConversationtResult>() {

					@Override
					public void onResponse(CloseConversationtResult response) {
						// A result of "1", compared case-insensitively, counts as success; any
						// other value shows the server's msg as a toast, and the listener is not
						// called.
						if ("1".equalsIgnoreCase(response.result)) {
							if (listener != null) {
								listener.successDo(response);
							}
						} else {
							JToastUtils.showShort(ctx, response.msg);
						}

						// This runs after either branch, so the dialog closes whether or not the
						// close succeeded.
						DialogUtils.dismiss((Activity) ctx);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						JToastUtils.showShort(ctx, R.string.net_error);
						DialogUtils.dismiss((Activity) ctx);
					}
				});
	}

	public void startIM(Context ctx, String tranType, String sourceLan,
			String toLan, Response.Listener<StartIMResult> listener,
			Response.ErrorListener errorListener) {
		Map<String, Object> param = HttpCore.getDefaultParam(ctx);
		// The tranType argument is sent under the nickname key.
		param.put("nickname", tranType);
		param.put("source_language", sourceLan);
		param.put("target_language", toLan);
		JCall.JsonResultRequest(Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_START_CONVERSATION), JSON.toJSONString(param), StartIMResult.class, listener, errorListener);
	}

	/**
	 * 保存即时翻译消息
	 * 
	 * @param ctx
	 * @param from
	 *            userid
	 * @param to
	 *            userid
	 * @param contents
	 */
	public void saveIMMsg(Context ctx, String from, String to, String contents) {
		Map<String, Object> param = HttpCore.getDefaultParam(ctx);
		// This is the static field, not a parameter.
		param.put("conversation_id", conversationId);
		param.put("from", from);
		param.put("to", to);
		param.put("contents", contents);
		// Both callbacks are empty, so the response and any network failure are ignored.
		JCall.JsonResultRequest(Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SAVE_CONVERSATION), JSON.toJSONString(param), BaseResult.class, new Response.Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult response) {
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 查询即时翻译记录
	 * 
	 * @param ctx
	 * @param lasttime
	 * @param listener
	 * @param errorListener
	 */
	public void queryIM(Context ctx, String lasttime, Response.Listener<PersonalQuestionListResult> listener, Response.ErrorListener errorListener) {
		Map<String, Object> param = HttpCore.getDefaultParam(ctx);
		param.put("lasttime", lasttime);
		// The row count is fixed at 10 per request.
		param.put("row", "10");
		JCall.JsonResultRequest(Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_QUERY_IM), JSON.toJSONString(param), PersonalQuestionListResult.class, listener, errorListener);
	}

	/**
	 * Called only by sendCloseIM, and only when the server returns result "1".
	 */
	public interface PersonalListener {
		public void successDo(CloseConversationtResult result);
	}
}
