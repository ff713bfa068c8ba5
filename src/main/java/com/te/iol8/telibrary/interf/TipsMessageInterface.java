package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.telibrary.ConnectionManager;

import org.jivesoftware.smack.packet.Message;

/**
 * 文件描述：提示消息的回调接口
 */

public interface TipsMessageInterface {

    /**
     * Implementers provide the ten methods without a body here; most receive the raw Message,
     * while finishabNormalCall receives a ConnectionManager.FinshType.
     */
    void transnerInfoJsonStr(Message message);

    void orderMsg(Message message);

    void finishabNormalCall(ConnectionManager.FinshType finshType);

    void IkillTheApp();

    void Iam30sTimeOut();

    void timeoutStartCancel();

    default void isSupportVoice(Message message) {
    }

    default void collectTransOnLine(Message message) {
    }

    void iHungUpTheCall();

    void builldCallLineError();

    void transerIsCallingTheUser(Message message);

    void sendFlowIdToTransner(Message message);
}
