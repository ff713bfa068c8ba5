/*
 * Integer msgType codes stored in InComingMessage: 0 is system; 1 to 3 are plain text, image and
 * voice; 4 to 9 are the translated source-to-target combinations taken from payment messages.
 */
package com.brarilin.iolht.core.message;

public interface MsgTypeConstants {
    /**
     * 系统消息
     */
    int MSG_TYPE_SYSTEM = 0;
    /**
     * 文本
     */
    int MSG_TYPE_TEXT = 1;
    /**
     * 图片
     */
    int MSG_TYPE_IMAGE = 2;
    /**
     * 语音
     */
    int MSG_TYPE_VOICE = 3;
    /**
     * 文本给文本
     */
    int MSG_TYPE_TEXT_2_TEXT = 4;
    /**
     * 文本给语音
     */
    int MSG_TYPE_TEXT_2_VOICE = 5;
    /**
     * 图片给文本
     */
    int MSG_TYPE_PIC_2_TEXT = 6;
    /**
     * 图片给语音
     */
    int MSG_TYPE_PIC_2_VOICE = 7;
    /**
     * 语音给文本
     */
    int MSG_TYPE_VOICE_2_TEXT = 8;
    /**
     * 语音给语音
     */
    int MSG_TYPE_VOICE_2_VOICE = 9;
}
