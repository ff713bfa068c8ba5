// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, network positioning), which cannot run here (Android-only native library).
package com.tencent.map.geolocation;

/**
 * A position fix with its address.
 */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getAddress();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    String getStreetNo();
}
