/*
 * Extends IolIMMessage with a voice-played state and a readText string, and defines static int
 * codes for the sender's role and the message type.
 */
package com.brarilin.te.business.im.bean;

import com.te.iol8.telibrary.bean.IolIMMessage;

/**
 * 封装聊天消息实体类
 */

public class MyIolIMMessage extends IolIMMessage {


    /**
     * 身份
     */
    public static int INTERPRETERS = 0;
    /**
     * These codes are static but not final, so they can be reassigned at runtime; role codes and
     * type codes both use 0 to 2, so a bare value does not show which set it comes from.
     */
    public static int USER = 1;
    public static int SERVICE = 2;

    /**
     * 消息类型
     */

    public static int TEXT = 0; //消息类型为文字
    public static int IMAGE = 1;  //消息类型为图片
    public static int VOICE = 2;  //消息类型为语音


    /**
     *  本实体类的作用，收到的语音消息默认为未播放
     */
    private int isPlayVoiceState;

    public int getIsPlayVoiceState() {
        return isPlayVoiceState;
    }

    public void setIsPlayVoiceState(int isPlayVoiceState) {
        this.isPlayVoiceState = isPlayVoiceState;
    }


    private String readText;

    public String getReadText() {
        return readText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }
}
