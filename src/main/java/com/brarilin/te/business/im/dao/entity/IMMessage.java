package com.brarilin.te.business.im.dao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 通话界面的一条聊天消息，保存在本地数据库，按 messageID 判断是否已经存过
 */
@Entity
public class IMMessage {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    /** 消息id，同一条消息重发时不变 */
    private String messageID;
    /** 0 系统，1-9 译员发来的（原文和译文），10-12 用户发出的文字、图片、语音，13 引导，14 文章，15 套餐，16/17 机器翻译 */
    private int messageType;
    /** 1 发出，2 收到 */
    private int msgDirict;
    /** 用户id和译员id拼接后的MD5 */
    private String chatId;
    /** 发送人的id */
    private String myUserId;
    /** 创建时间(毫秒) */
    private long creatTime;
    private String textContent;
    /** 朗读和复制用的文字 */
    private String readText;
    /** 0 发送中，1 已发送，-1 发送失败 */
    private int sendState;
    /** 0 未播放，1 正在播放(译文)，2 正在播放(原文) */
    private int playVoiceState;
    private String voiceLocalUrl;
    private String voiceSercviceUrl;
    /** 语音时长(秒) */
    private String voiceMessageTime;
    private String imageLocalUrl;
    private String imageSercviceUrl;
    /** 图片上传进度 0-100 */
    private int imageSendPercent;
    /** 翻译消息的原文（文字或文件地址） */
    private String srcMeesageContent;
    /** 原文文件的本地地址 */
    private String srcMeesageLocalContent;
    /** 原文语音时长(秒) */
    private String srcVoiceMessageTime;

    @Generated
    public IMMessage(Long id, String messageID, int messageType, int msgDirict, String chatId, String myUserId, long creatTime, String textContent, String readText, int sendState, int playVoiceState, String voiceLocalUrl, String voiceSercviceUrl, String voiceMessageTime, String imageLocalUrl, String imageSercviceUrl, int imageSendPercent, String srcMeesageContent, String srcMeesageLocalContent, String srcVoiceMessageTime) {
        this.id = id;
        this.messageID = messageID;
        this.messageType = messageType;
        this.msgDirict = msgDirict;
        this.chatId = chatId;
        this.myUserId = myUserId;
        this.creatTime = creatTime;
        this.textContent = textContent;
        this.readText = readText;
        this.sendState = sendState;
        this.playVoiceState = playVoiceState;
        this.voiceLocalUrl = voiceLocalUrl;
        this.voiceSercviceUrl = voiceSercviceUrl;
        this.voiceMessageTime = voiceMessageTime;
        this.imageLocalUrl = imageLocalUrl;
        this.imageSercviceUrl = imageSercviceUrl;
        this.imageSendPercent = imageSendPercent;
        this.srcMeesageContent = srcMeesageContent;
        this.srcMeesageLocalContent = srcMeesageLocalContent;
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }

    @Generated
    public IMMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMsgDirict() {
        return msgDirict;
    }

    public void setMsgDirict(int msgDirict) {
        this.msgDirict = msgDirict;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getReadText() {
        return readText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getPlayVoiceState() {
        return playVoiceState;
    }

    public void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    public String getVoiceLocalUrl() {
        return voiceLocalUrl;
    }

    public void setVoiceLocalUrl(String voiceLocalUrl) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public String getVoiceSercviceUrl() {
        return voiceSercviceUrl;
    }

    public void setVoiceSercviceUrl(String voiceSercviceUrl) {
        this.voiceSercviceUrl = voiceSercviceUrl;
    }

    public String getVoiceMessageTime() {
        return voiceMessageTime;
    }

    public void setVoiceMessageTime(String voiceMessageTime) {
        this.voiceMessageTime = voiceMessageTime;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public String getImageSercviceUrl() {
        return imageSercviceUrl;
    }

    public void setImageSercviceUrl(String imageSercviceUrl) {
        this.imageSercviceUrl = imageSercviceUrl;
    }

    public int getImageSendPercent() {
        return imageSendPercent;
    }

    public void setImageSendPercent(int imageSendPercent) {
        this.imageSendPercent = imageSendPercent;
    }

    public String getSrcMeesageContent() {
        return srcMeesageContent;
    }

    public void setSrcMeesageContent(String srcMeesageContent) {
        this.srcMeesageContent = srcMeesageContent;
    }

    public String getSrcMeesageLocalContent() {
        return srcMeesageLocalContent;
    }

    public void setSrcMeesageLocalContent(String srcMeesageLocalContent) {
        this.srcMeesageLocalContent = srcMeesageLocalContent;
    }

    public String getSrcVoiceMessageTime() {
        return srcVoiceMessageTime;
    }

    public void setSrcVoiceMessageTime(String srcVoiceMessageTime) {
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }
}
