// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, network positioning), which cannot run here (Android-only native library).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Locates the device through the positioning server, which can't be reached here: each request
 * is answered once, on the main thread, with a fix at the place that the system property
 * te.location gives ("lat,lng,nation,province,city,district,street,streetNo,address", e.g.
 * "35.68,139.76,日本,东京都,东京,千代田区,丸之内,1,日本东京都千代田区丸之内1"; empty parts: no such
 * part), or, unset, with the network error (code 1) and no location. The listener stays registered
 * until removeUpdates.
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
        final String place = System.getProperty("te.location");
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (place == null || place.trim().isEmpty()) {
                    listener.onLocationChanged(null, ERROR_NETWORK, "network positioning server can't be reached");
                } else {
                    listener.onLocationChanged(new Fix(place.split(",", -1)), 0, "OK");
                }
            }
        };
        requests.put(listener, answer);
        handler.post(answer);
        return 0;
    }

    /** A fix at the parts of the setting te.location. */
    private static final class Fix implements TencentLocation {
        private final String[] parts;

        Fix(String[] parts) {
            this.parts = parts;
        }

        private String part(int i) {
            return i < parts.length ? parts[i].trim() : "";
        }

        private double number(int i) {
            return part(i).isEmpty() ? 0 : Double.parseDouble(part(i));
        }

        public double getLatitude() {
            return number(0);
        }

        public double getLongitude() {
            return number(1);
        }

        public String getNation() {
            return part(2);
        }

        public String getProvince() {
            return part(3);
        }

        public String getCity() {
            return part(4);
        }

        public String getDistrict() {
            return part(5);
        }

        public String getStreet() {
            return part(6);
        }

        public String getStreetNo() {
            return part(7);
        }

        public String getAddress() {
            return part(8);
        }
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable pending = requests.remove(listener);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }
}
