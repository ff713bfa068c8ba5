/*
 * Callback for an incoming Smack Message; the two-argument form drops the sensitive word list and
 * forwards to the one-argument form, which does nothing, so implementers override whichever they
 * need.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.bean.SensitiveWord;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * 收到消息的回调
 */

public interface IolInComingMessageLister {
    /**
     * 回调
     *
     * @param message 消息对象
     */
    default void onEvent(Message message, ArrayList<SensitiveWord> sensitiveWordsList) {
        onEvent(message);
    }

    /**
     * 回调
     *
     * @param message 消息对象
     */
    default void onEvent(Message message) {
    }
}
