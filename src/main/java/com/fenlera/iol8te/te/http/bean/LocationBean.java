/*
 * Latitude and longitude are boxed Doubles, so either may be null when absent.
 */
package com.fenlera.iol8te.te.http.bean;

public class LocationBean {
    public Double lat;
    public Double lng;
}
