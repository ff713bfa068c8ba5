/*
 * Each reconnect state arrives through its own method, with no arguments.
 */
package com.te.iol8.telibrary.interf;

/**
 * IM重连状态的回调
 */
public interface ApiReConnectListener {
    void reConnectSuccess();

    void reConnect30sFail();

    void reConnecting();

    void connectingLost();
}
