/*
 * Sender identity codes re-exported from the chat message entity, so both always hold the same
 * numbers.
 */
package com.brarilin.te.constant;

import com.brarilin.te.business.im.bean.MyIolIMMessage;

/**
 * 聊天消息的来源：译员、用户；值与聊天消息实体的身份相同
 */
public class MessageSource {
    public static final int INTERPRETERS = MyIolIMMessage.INTERPRETERS;
    public static final int USER = MyIolIMMessage.USER;
}
