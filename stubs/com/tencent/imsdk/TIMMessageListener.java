package com.tencent.imsdk;

import java.util.List;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): new messages, delivered on the main thread.
 */
public interface TIMMessageListener {

    /**
     * @return true when the messages were handled (later listeners then skip them)
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
