// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, network positioning), which cannot run here (Android-only native library).
package com.tencent.map.geolocation;

/**
 * Receives fixes (error 0) or failures (another error code, location null), on the main thread.
 */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
