/*
 * View-side model of one chat message: who sent it, its direction and type codes, the original and
 * translated content with voice lengths, playback flags and send status. InComingMessageParser
 * fills it from an IolMessage, and IolInComingMessageListener.onReceive delivers it to listeners.
 */
package com.brarilin.iolht.core.message;

import com.brarilin.iolht.core.enums.MsgSendStatus;

public class InComingMessage {
    private String userName;
    private String userId;
    private String userHeader;
    private String msgId;
    /**
     * Original content. It is the text itself for text messages, but an image or voice URL for
     * those kinds, so check msgType before rendering it.
     */
    private String srcContent;
    /**
     * Translated counterpart of srcContent. In the parser only payment messages set it, for the
     * six text, picture or voice to text or voice kinds.
     */
    private String tarContent;
    private int msgType;
    /**
     * Milliseconds since the epoch. The parser stamps the local time of conversion, not the time
     * the message was sent.
     */
    private long createTime;
    private int direct;
    /**
     * Voice lengths are kept as the strings received and are not parsed; for plain voice messages
     * the parser copies VoiceMessage.getVoiceSize here.
     */
    private String srcVoiceTime;
    private String tarVoiceTime;
    /**
     * Playback flags for the source and translated audio. They start false, and the parser never
     * sets them.
     */
    private boolean voiceIsPlay = false;
    private boolean tarVoicePlay = false;


    public boolean isVoiceIsPlay() {
        return voiceIsPlay;
    }

    public void setVoiceIsPlay(boolean voiceIsPlay) {
        this.voiceIsPlay = voiceIsPlay;
    }

    public boolean isTarVoicePlay() {
        return tarVoicePlay;
    }

    public void setTarVoicePlay(boolean tarVoicePlay) {
        this.tarVoicePlay = tarVoicePlay;
    }

    public String getSrcVoiceTime() {
        return srcVoiceTime;
    }

    public void setSrcVoiceTime(String srcVoiceTime) {
        this.srcVoiceTime = srcVoiceTime;
    }

    public String getTarVoiceTime() {
        return tarVoiceTime;
    }

    public void setTarVoiceTime(String tarVoiceTime) {
        this.tarVoiceTime = tarVoiceTime;
    }

    public String getSrcContent() {
        return srcContent;
    }

    public void setSrcContent(String srcContent) {
        this.srcContent = srcContent;
    }

    public String getTarContent() {
        return tarContent;
    }

    public void setTarContent(String tarContent) {
        this.tarContent = tarContent;
    }

    /**
     * 发送状态，见 MsgSendStatus
     */
    private MsgSendStatus status;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getDirect() {
        return direct;
    }

    /**
     * 消息方向
     * 1，进 2,出
     *
     * @param direct
     */
    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * 消息类型
     * MsgTypeConstants.MSG_TYPE_SYSTEM
     * MsgTypeConstants.MSG_TYPE_TEXT
     * MsgTypeConstants.MSG_TYPE_IMAGE
     * MsgTypeConstants.MSG_TYPE_VOICE
     *
     * @param msgType
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MsgSendStatus getStatus() {
        return status;
    }

    public void setStatus(MsgSendStatus status) {
        this.status = status;
    }
}
