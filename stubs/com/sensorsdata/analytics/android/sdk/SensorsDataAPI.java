// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android.sdk), whose served
// version lacks the API the app calls.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Analytics events, event timers and the logged-in user. There is no analytics service here;
 * each event is only written to the log (tag "SensorsData") with the user it belongs to.
 */
public class SensorsDataAPI {

    private static final String TAG = "SensorsData";

    private static SensorsDataAPI sInstance;

    private String loginId;

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SensorsDataAPI();
        }
        return sInstance;
    }

    /** The early SDK's form: the data and configure URLs and the debug switch are only logged. */
    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl, boolean debugMode) {
        Log.d(TAG, "server " + serverUrl + " configure " + configureUrl + " debug " + debugMode);
        return sharedInstance(context);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " user=" + loginId + " " + properties);
    }

    public synchronized void trackTimer(String eventName, TimeUnit timeUnit) {
        Log.d(TAG, "timer " + eventName + " user=" + loginId + " in " + timeUnit);
    }

    /** Later events belong to this user. */
    public synchronized void login(String loginId) {
        this.loginId = loginId;
    }

    public synchronized void logout() {
        loginId = null;
    }
}
