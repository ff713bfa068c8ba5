// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, network positioning), which cannot run here (Android-only native library).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Locates the device through the positioning server, which can't be reached here: each request
 * is answered once, on the main thread, with the network error (code 1) and no location. The
 * listener stays registered until removeUpdates.
 */
public class TencentLocationManager {

    private static final int ERROR_NETWORK = 1;
    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> requests = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public synchronized int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable failure = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(null, ERROR_NETWORK, "network positioning server can't be reached");
            }
        };
        requests.put(listener, failure);
        handler.post(failure);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable pending = requests.remove(listener);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }
}
