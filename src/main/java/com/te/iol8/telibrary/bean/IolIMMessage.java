/*
 * Mutable chat message holder: ints for id, direction, type, send state and upload percent,
 * Strings for text, remote and local image and voice locations, user, uuid, timing and order
 * source, plus an optional list of sensitive word entries. Every field is filled only through
 * setters or, for the list, also by direct access since it is public; nothing is validated or
 * derived from other fields. Ints start at 0 and references at null until set.
 */
package com.te.iol8.telibrary.bean;

import java.util.ArrayList;

/**
 * 消息体
 */
public class IolIMMessage {
    /**
     * Kept out of toString, unlike most other fields, so it never shows up in printed messages.
     */
    private int messageId;
    private int msgRec;
    private int messageType;
    private String messagecontent;
    private String imageName;
    private String imageUrl;
    private String localImageUrl;
    private String localVoiceUrl;
    private String userId;
    private String uuid;
    /**
     * Plain int with no range check; it stays 0 until a setter writes it.
     */
    private int sendPicturePercent;
    private String voiceUrl;
    /**
     * Voice length is kept as a String apart from Duration; nothing here keeps the two in step.
     */
    private String voiceTime;
    private int sendState;
    /**
     * The capitalised name lets setDuration assign it without this; toString leaves it out.
     */
    private String Duration;
    private String orderSource;

    /**
     * Returns the stored list itself, null unless set, so changing it changes this message.
     */
    public ArrayList<SensitiveWord> getSensitiveWordsList() {
        return sensitiveWordsList;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setSensitiveWordsList(ArrayList<SensitiveWord> sensitiveWordsList) {
        this.sensitiveWordsList = sensitiveWordsList;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getDuration() {
        return Duration;
    }

    /**
     * The parameter differs from the field only in letter case, so the plain assignment reaches
     * the field.
     */
    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public String getLocalVoiceUrl() {
        return localVoiceUrl;
    }

    public void setLocalVoiceUrl(String localVoiceUrl) {
        this.localVoiceUrl = localVoiceUrl;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getMsgRec() {
        return msgRec;
    }

    public void setMsgRec(int msgRec) {
        this.msgRec = msgRec;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public void setMessagecontent(String messagecontent) {
        this.messagecontent = messagecontent;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSendPicturePercent() {
        return sendPicturePercent;
    }

    public void setSendPicturePercent(int sendPicturePercent) {
        this.sendPicturePercent = sendPicturePercent;
    }


    /**
     * Prints every field except messageId, Duration, orderSource and the sensitive word list; a
     * null String prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "IolIMMessage{" +
                "msgRec=" + msgRec +
                ", messageType=" + messageType +
                ", messagecontent='" + messagecontent + '\'' +
                ", imageName='" + imageName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", localImageUrl='" + localImageUrl + '\'' +
                ", localVoiceUrl='" + localVoiceUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", sendPicturePercent=" + sendPicturePercent +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", sendState=" + sendState +
                '}';
    }

    /**
     * Public as well as reachable through its getter and setter, so it can be read or replaced
     * either way; null until assigned.
     */
    public ArrayList<SensitiveWord> sensitiveWordsList;

}
