// Stand-in for the Baidu location SDK (com.baidu.location, network positioning), which Maven Central does not serve.
package com.baidu.location;

/**
 * A position fix with its address. The positioning server can't be reached, so a fix carries no
 * address: country, province and city are null.
 */
public class BDLocation {

    private String country;
    private String province;
    private String city;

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
