package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): a one-to-one conversation with a peer.
 */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends the message's custom elements to the peer; the callback runs on the main thread.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(peer, msg, callBack);
    }
}
