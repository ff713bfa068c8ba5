/*
 * Top-level holder of a status string plus a list of GoogleResults entries.
 */
package com.fenlera.iol8te.te.http.bean;

import java.util.List;

public class GoogleMapBean {
    public String status;
    public List<GoogleResults> results;
}
