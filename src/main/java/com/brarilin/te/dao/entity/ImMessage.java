/*
 * Immutable row value for one chat message. All eleven fields are set once in the constructor and
 * read back through getters. GreenDaoManager stores them in columns of the same names and rebuilds
 * them from cursor indexes 0 to 10 in constructor order.
 */
package com.brarilin.te.dao.entity;

/**
 * 本地保存的一条聊天消息（GreenDaoManager 的 im_message 表的一行）
 */
public class ImMessage {
    private int msgRec;
    private int messageType;
    private String messagecontent;
    private String imageName;
    private String imageUrl;
    private String localImageUrl;
    private String localVoiceUrl;
    /**
     * GreenDaoManager filters a conversation by this value.
     */
    private String userId;
    private String uuid;
    private int status;
    /**
     * GreenDaoManager sorts and pages by this value.
     */
    private long creatTime;

    /**
     * The parameter order matches COLUMNS in GreenDaoManager. Reordering the parameters means
     * changing those cursor indexes too.
     */
    public ImMessage(int msgRec, int messageType, String messagecontent, String imageName, String imageUrl,
                     String localImageUrl, String localVoiceUrl, String userId, String uuid, int status, long creatTime) {
        this.msgRec = msgRec;
        this.messageType = messageType;
        this.messagecontent = messagecontent;
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.localImageUrl = localImageUrl;
        this.localVoiceUrl = localVoiceUrl;
        this.userId = userId;
        this.uuid = uuid;
        this.status = status;
        this.creatTime = creatTime;
    }

    public int getMsgRec() {
        return msgRec;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public String getLocalVoiceUrl() {
        return localVoiceUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatTime() {
        return creatTime;
    }
}
