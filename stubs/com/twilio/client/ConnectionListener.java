// Stand-in for the Twilio Client Android SDK (com.twilio.client, voice cloud), which Maven Central does not serve.
package com.twilio.client;

/**
 * Progress of a call.
 */
public interface ConnectionListener {
    void onConnecting(Connection connection);

    void onConnected(Connection connection);

    void onDisconnected(Connection connection);

    void onDisconnected(Connection connection, int errorCode, String error);
}
