/*
 * Wrapper with status and message strings and a nested Result holding address text, address
 * components, ad_info and a location.
 */
package com.fenlera.iol8te.te.http.bean;

public class MapBean {

    public String status;
    public String message;

    public Result result;

    public class Result {
        public AdInfoBean ad_info;
        public String address;
        public AddressBean address_component;
        public LocationBean location;
    }
}
