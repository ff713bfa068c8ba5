/*
 * Callback through which converted chat messages arrive as InComingMessage objects.
 */
package com.brarilin.iolht.core.message;

public interface IolInComingMessageListener {
    /**
     * 收到消息的回调
     *
     * @param message
     */
    void onReceive(InComingMessage message);
}
