/*
 * One chat-history list entry; every field is a public string that starts null.
 */
package com.brarilin.te.http.bean;

public class ChatHistoryListBean {

    public String trType, secondLangId, firstLangId, userId, image, onlineStatus, montherLangId, userName, lastTime;
}
