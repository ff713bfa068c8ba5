/*
 * The two onDisconnected overloads differ in whether an error code and message come with the
 * connection.
 */
package com.te.iol8.telibrary.interf;

import com.twilio.client.Connection;

/**
 * Twilio通话连接状态的回调
 */
public interface IolConnectListener {
    void onConnecting(Connection connection);

    void onConnected(Connection connection);

    void onDisconnected(Connection connection);

    void onDisconnected(Connection connection, int errorCode, String error);
}
