/*
 * Holds one nested LocationBean as its only field, with no behavior.
 */
package com.fenlera.iol8te.te.http.bean;

public class AdInfoBean {

    public LocationBean location;

}
