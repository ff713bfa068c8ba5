// Stand-in for the Baidu location SDK (com.baidu.location, network positioning), which Maven Central does not serve.
package com.baidu.location;

/**
 * A position fix with its address: the place LocationClient found, or no address (country,
 * province and city null).
 */
public class BDLocation {

    private String country;
    private String province;
    private String city;

    public BDLocation() {
    }

    BDLocation(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
