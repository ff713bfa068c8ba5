package com.fenlera.iol8te.te.http.bean;

/**
 * Field names match the response keys listed above, so keep them unchanged.
 */
public class AddressBean {

    /**
     * city : 广州市
     * nation : 中国
     * lngad_level_1 : City
     * street :
     * province : 广东省
     */

    public String city;
    public String nation;
    public String lngad_level_1;
    public String street;
    public String province;
}
