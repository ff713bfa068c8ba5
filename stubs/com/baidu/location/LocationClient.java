// Stand-in for the Baidu location SDK (com.baidu.location, network positioning), which Maven Central does not serve.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device through the positioning server, which can't be reached here: each start()
 * reports, on the main thread, one fix to every registered listener. Its place is the one the
 * system property te.baidu.location gives as "country,province,city" (e.g.
 * -Dte.baidu.location=中国,广东省,深圳市); unset, the fix has no address.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private LocationClientOption option;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String place = System.getProperty("te.baidu.location");
            String[] parts = place == null ? new String[0] : place.split(",", -1);
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(parts.length == 3 ? new BDLocation(parts[0], parts[1], parts[2]) : new BDLocation());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
