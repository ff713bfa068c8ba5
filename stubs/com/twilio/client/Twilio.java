// Stand-in for the Twilio Client Android SDK (com.twilio.client, voice cloud), which Maven Central does not serve.
package com.twilio.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the voice client: local initialisation succeeds (onInitialized on the main
 * thread); devices then fail to reach the voice server.
 */
public class Twilio {

    private static int logLevel;
    private static boolean initialized;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, final InitListener listener) {
        synchronized (Twilio.class) {
            initialized = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static Device createDevice(String capabilityToken, DeviceListener listener) {
        return new Device(capabilityToken, listener);
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }
}
