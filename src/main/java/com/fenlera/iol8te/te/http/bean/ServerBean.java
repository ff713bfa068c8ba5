/*
 * Holds three strings: a status, a nation and an ip, and nothing more.
 */
package com.fenlera.iol8te.te.http.bean;

public class ServerBean {

    public String status;
    public String nation;
    public String ip;
}
