package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): state of the connection to the IM service.
 */
public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);
}
