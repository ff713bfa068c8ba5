// Stand-in for the Twilio Client Android SDK (com.twilio.client, voice cloud), which Maven Central does not serve.
package com.twilio.client;

/**
 * A change of another client's availability.
 */
public class PresenceEvent {

    PresenceEvent() {
    }
}
