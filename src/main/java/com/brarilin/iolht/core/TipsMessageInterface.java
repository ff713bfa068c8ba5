/*
 * Actions that a handler of system tips messages implements; two of them carry data: the accepting
 * translator's details and the raw Smack Message.
 */
package com.brarilin.iolht.core;

import com.brarilin.iolht.bean.TranslatorInfoBean;

import org.jivesoftware.smack.packet.Message;

/**
 * [系统提示消息处理动作接口，给后续的提示消息处理预留]
 */

public interface TipsMessageInterface {
    void finishCallByNetError();

    void iHungUpTheCall();

    void iolHeartBeat();

    void killTheApp();

    void timeoutStartCancel();

    void translatorAcceptedOrder(TranslatorInfoBean infoBean);

    void collectTransOnLine(Message message);
}
