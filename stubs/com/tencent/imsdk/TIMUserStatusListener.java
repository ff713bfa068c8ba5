package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): the user was logged in elsewhere.
 */
public interface TIMUserStatusListener {

    void onForceOffline();
}
