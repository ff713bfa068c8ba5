// Stand-in for the Baidu location SDK (com.baidu.location, network positioning), which Maven Central does not serve.
package com.baidu.location;

/**
 * Receives fixes, on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiName, int errorCode);
}
