/*
 * Holds one piece of content sent before a call, built once through the constructor. There are no
 * setters, so the values cannot change after construction.
 */
package com.brarilin.te.business.im.bean;

/**
 * 呼叫前先发的一条内容。messageType："0" 文字，"1" 图片，"2" 语音；
 * messageContent 是文字或服务器上的文件地址，messageLocalContent 是本地文件
 */
public class FristContentDataBean {
    private String messageId;
    private String messageType;
    private String messageContent;
    /**
     * Duration kept as a string, as with the other text fields here, so callers parse it when they
     * need a number.
     */
    private String voiceMessageTime;
    private String messageLocalContent;

    /**
     * The only way to set the fields; arguments are stored as given with no checks, and null is
     * allowed.
     */
    public FristContentDataBean(String messageId, String messageType, String messageContent,
                                String voiceMessageTime, String messageLocalContent) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.messageContent = messageContent;
        this.voiceMessageTime = voiceMessageTime;
        this.messageLocalContent = messageLocalContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getVoiceMessageTime() {
        return voiceMessageTime;
    }

    public String getMessageLocalContent() {
        return messageLocalContent;
    }
}
