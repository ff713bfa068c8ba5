// Stand-in for the Twilio Client Android SDK (com.twilio.client, voice cloud), which Maven Central does not serve.
package com.twilio.client;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This client's registration with the voice server for a capability token. The server can't be
 * reached: each token given (on creation and on update) ends, on the main thread, in
 * onStopListening with the connection error (31003).
 */
public class Device implements Parcelable {

    private static final int CONNECTION_ERROR = 31003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceListener listener;
    private String capabilityToken;
    private PendingIntent incomingIntent;

    Device(String capabilityToken, DeviceListener listener) {
        this.listener = listener;
        updateCapabilityToken(capabilityToken);
    }

    public void setIncomingIntent(PendingIntent intent) {
        this.incomingIntent = intent;
    }

    public void updateCapabilityToken(String token) {
        this.capabilityToken = token;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStopListening(Device.this, CONNECTION_ERROR,
                            "Connection error: the voice server can't be reached");
                }
            });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capabilityToken);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in.readString(), null);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
