// Stand-in for the Twilio Client Android SDK (com.twilio.client, voice cloud), which Maven Central does not serve.
package com.twilio.client;

import android.os.Parcelable;

import java.util.Map;

/**
 * A call, handed to the app in the incoming intent. Incoming calls come from the voice server,
 * which can't be reached here, so the app never receives one.
 */
public interface Connection extends Parcelable {
    void accept();

    void disconnect();

    void setMuted(boolean muted);

    Map<String, String> getParameters();

    void setConnectionListener(ConnectionListener listener);
}
