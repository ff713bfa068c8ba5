/*
 * Receives JPush broadcasts, logs each one with its extras, and turns custom messages into
 * EventBus events for screens that subscribe to them. The intent action picks the branch, and only
 * custom messages do more than log. For a custom message, the content type picks a tag. Types 1
 * and 2 parse the message text into a PhotoQuestionBean, while types 3, 4 and 5 copy chosen fields
 * of the JSON message into a string map. Listeners must subscribe with the same tag string to
 * receive the event.
 */
package com.fenlera.iol8te.te.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jsoft.jfk.utils.JLogUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras are read by printBundle for every broadcast and by most branches below.
		Bundle bundle = intent.getExtras();
		JLogUtils.d(Conf.TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			JLogUtils.d(Conf.TAG, "JPush用户注册成功 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			JLogUtils.d(Conf.TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// A missing content type gives null, which matches none of the checks below, so
			// nothing is posted.
			String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			//拍照提问获取答案
			if("1".equalsIgnoreCase(type)) {
				PhotoQuestionBean photoQuestionBean = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE), PhotoQuestionBean.class);
				EventBus.getDefault().post(photoQuestionBean, "PhotoQuestionAnswer");
			}
			//拍照提问接收消息
			if("2".equalsIgnoreCase(type)) {
				PhotoQuestionBean photoQuestionBean = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE), PhotoQuestionBean.class);
				EventBus.getDefault().post(photoQuestionBean, "PhotoQuestionReceive");
			}
			//拍照提问收到的新通知消息消息
			if("3".equalsIgnoreCase(type)) {
				// Fields absent from the JSON come out as null in the map rather than being left
				// out; for example {"msg":"ok"} gives msg=ok, flowId=null, langId=null.
				JSONObject jsonObject = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE));
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", jsonObject.getString("msg"));
				map.put("flowId", jsonObject.getString("flowId"));
				map.put("langId", jsonObject.getString("langId"));
				EventBus.getDefault().post(map, "PhotoQuestionNote");
			}
			//支付完成状态
			if("4".equalsIgnoreCase(type)) {
				// For type 4, a message like {"msg":"done","status":"1"} is posted under
				// PayWebViewStatus as a map with two entries.
				JSONObject jsonObject = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE));
				Map<String, String> map = new HashMap<String, String>();
				map.put("msg", jsonObject.getString("msg"));
				map.put("status", jsonObject.getString("status"));
				EventBus.getDefault().post(map, "PayWebViewStatus");
			}
			//logo换肤
			if("5".equalsIgnoreCase(type)) {
				JSONObject jsonObject = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE));
				Map<String, String> map = new HashMap<String, String>();
				map.put("widgetData", jsonObject.getString("widgetData"));
				map.put("notifyText", jsonObject.getString("notifyText"));
				map.put("contentTitle", jsonObject.getString("contentTitle"));
				map.put("contentText", jsonObject.getString("contentText"));
				EventBus.getDefault().post(map, "LogoActivityView");
			}
					
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			JLogUtils.d(Conf.TAG, "接收到推送下来的通知");
			// getInt returns 0 when the id extra is missing.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			JLogUtils.d(Conf.TAG, "接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(Conf.TAG, " 用户点击打开了通知");
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			JLogUtils.d(Conf.TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The connection state comes from the intent itself and defaults to false when the
			// extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			JLogUtils.w(Conf.TAG, intent.getAction() + " connected state change to " + connected);
		} else {
			JLogUtils.d(Conf.TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Reads each key with the getter that matches its stored type: the notification id as an
		// int, the connection flag as a boolean, and everything else as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
