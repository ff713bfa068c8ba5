// Stand-in for the Twilio Client Android SDK (com.twilio.client, voice cloud), which Maven Central does not serve.
package com.twilio.client;

/**
 * State of a device's listening for incoming calls.
 */
public interface DeviceListener {
    void onStartListening(Device device);

    void onStopListening(Device device);

    void onStopListening(Device device, int errorCode, String error);

    boolean receivePresenceEvents(Device device);

    void onPresenceChanged(Device device, PresenceEvent presenceEvent);
}
