// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, network positioning), which cannot run here (Android-only native library).
package com.tencent.map.geolocation;

/**
 * What to locate and how often.
 */
public class TencentLocationRequest {

    private long interval;
    private int requestLevel;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
