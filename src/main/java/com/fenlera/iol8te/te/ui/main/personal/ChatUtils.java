/*
 * Keeps a single chat record for the current user as JSON under one shared-preference key, so a
 * chat that did not end normally can be found later. setChatStatus creates the record, addToUserId
 * reads it back and rewrites it with the other party's id, closeChat deletes it, and getErrorChat
 * returns it only while its status is false. addToUserId expects setChatStatus to have stored a
 * record first.
 */
package com.fenlera.iol8te.te.ui.main.personal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.fenlera.iol8te.te.PApplication;

public class ChatUtils {
	
	
	public static ChatUtils instance = null;
	/**
	 * Created on first call; the object holds no fields of its own, since all state lives in
	 * preferences.
	 */
	public static ChatUtils getInstance() {
    if (instance == null) {
    	instance = new ChatUtils();
    }
    return instance;
  }
	
	private ChatUtils() {
	  }
	
	/**
	 * 保存当前用户的聊天状态
	 * @param conversationId 会话id
	 * @param status 聊天是否已正常结束
	 */
	public void setChatStatus(Context mContext, String conversationId, Boolean status) {
		// Each call writes a new record, so a toUserId added earlier is dropped and must be added
		// again.
		ChatStatus instance = new ChatStatus();
		instance.userId = PApplication.application.mUserBean.userId;
		instance.conversationId = conversationId;
		instance.status = status;
		JSPUtils.put(mContext, "ChatFinish", JSON.toJSONString(instance));
	}
	
	/**
	 * 向已保存的聊天状态中写入对方id
	 * @param toUserId 对方用户id
	 */
	public void addToUserId(Context mContext, String toUserId) {
		String jsonCS = (String)JSPUtils.get(mContext, "ChatFinish", "");
		ChatStatus instance = JSON.parseObject(jsonCS, ChatStatus.class);
		instance.toUserId = toUserId;
		JSPUtils.put(mContext, "ChatFinish", JSON.toJSONString(instance));
	}
	
	/**
	 * 清除已保存的聊天状态
	 */
	public void closeChat(Context mContext){
		JSPUtils.remove(mContext, "ChatFinish");
	}
	

	/**
	 * 返回未正常结束的聊天状态，没有则返回 null
	 */
	public ChatStatus getErrorChat(Context mContext){
			String jsonCS = (String)JSPUtils.get(mContext, "ChatFinish", "");
			ChatStatus instance = null;
			// An empty string means no record was ever saved, or closeChat removed it.
			if(JStringUtils.isEmpty(jsonCS))return instance;
			instance = JSON.parseObject(jsonCS, ChatStatus.class);
			// A chat marked finished (status true) is not an error, so it reports the same as no
			// record.
			if(instance.status)return null;
			return instance;
	}
	
}
