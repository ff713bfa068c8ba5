/*
 * Plain holder of a server's nation, status and ip, all Strings.
 */
package com.te.iol8.telibrary.bean;

/**
 * Server 服务器地址实体
 */

public class ServerBean {

    public String nation;
    public String status;
    public String ip;
}
