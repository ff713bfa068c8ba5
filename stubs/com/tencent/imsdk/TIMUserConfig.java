package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): listeners of the logged-in user, set before login.
 */
public class TIMUserConfig {

    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }
}
