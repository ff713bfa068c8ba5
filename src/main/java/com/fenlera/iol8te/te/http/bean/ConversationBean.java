/*
 * Plain record of one conversation message: string ids, creation time, sender, recipient and
 * contents, with no logic.
 */
package com.fenlera.iol8te.te.http.bean;

public class ConversationBean {
    public String id;
    public String messageId;
    public String create_time;
    public String conversation_id;
    public String contents;
    public String to;
    public String from;
}
