// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A chat message: type, body, sender and receiver, string attributes, delivery state.
 */
public class EMMessage {

    public enum Type {
        TXT,
        VOICE,
        IMAGE,
        CMD
    }

    private final Type type;
    private final String msgId;
    private final long msgTime;
    private final Map<String, String> attributes = new HashMap<>();
    private MessageBody body;
    private String from;
    private String to;
    private boolean acked;
    private boolean unread;

    private EMMessage(Type type) {
        this(type, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    /** A message as the chat server gives it. */
    EMMessage(Type type, String msgId, long msgTime) {
        this.type = type;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.unread = true;
    }

    void setFrom(String from) {
        this.from = from;
    }

    Map<String, String> attributes() {
        return attributes;
    }

    /** A message to send, from the logged-in user (null when nobody is logged in). */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isAcked() {
        return acked;
    }

    public boolean isUnread() {
        return unread;
    }
}
