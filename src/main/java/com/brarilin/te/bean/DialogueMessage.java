/*
 * Holds one message's data: text content, image and voice locations (remote and local), sender id,
 * a uuid, image-upload progress and a send state. Every field has a plain getter and setter with
 * no validation. Until set, fields keep Java defaults, null for strings and 0 for ints. toString
 * prints every field for logging or debugging.
 */
package com.brarilin.te.bean;

public class DialogueMessage {

    /**
     * Plain int with no constants defined in this class, and 0 until set.
     */
    private int msgRec;

    private int messageType;

    /**
     * The lowercase "content" makes the accessors getMessagecontent and setMessagecontent, so
     * renaming the field also means renaming those methods.
     */
    private String messagecontent;


    //图片文件名
    private String imageName;
    //图片地址
    private String imageUrl;
    //本地图片地址
    private String localImageUrl;
    //本地的录音地址
    private String localVoiceUrl;

    private String userId;
    //消息的uuid
    private String uuid;
    //发送图片的进度
    private int sendPicturePercent;
    private String voiceUrl;
    /**
     * Held as a String rather than a number, so it is stored and returned exactly as given, and
     * any arithmetic needs parsing by the caller.
     */
    private String voiceTime;
    /**
     * Defaults to 0, and nothing in this class ties it to a fixed set of states.
     */
    private int sendState;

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

    /**
     * Any int is accepted, so values outside 0 to 100 are stored unchanged.
     */
    public void setSendPicturePercent(int sendPicturePercent) {
        this.sendPicturePercent = sendPicturePercent;
    }

    @Override
    public String toString() {
        // Plain concatenation. A null string field prints as the quoted word, for example
        // imageName='null', which cannot be told apart from an actual "null" text value.
        return "DialogueMessage{" +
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
}
