/*
 * Three kinds of network connection: none, Wi-Fi or mobile.
 */
package com.brarilin.framework.bean;

public enum NetType {
    NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE
}
