/*
 * Chat content kind codes, text or image, taken from the message entity's constants.
 */
package com.brarilin.te.constant;

import com.brarilin.te.business.im.bean.MyIolIMMessage;

/**
 * 聊天消息的类型：文字、图片；值与聊天消息实体的消息类型相同
 */
public class MessageType {
    public static final int TEXT = MyIolIMMessage.TEXT;
    public static final int IMAGE = MyIolIMMessage.IMAGE;
}
