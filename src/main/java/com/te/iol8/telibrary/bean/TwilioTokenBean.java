package com.te.iol8.telibrary.bean;

/**
 * Twilio Token 实体
 */

public class TwilioTokenBean {
    /**
     * Package-private with no accessors; only classes in this package can read them.
     */
    String token;
    String ip;
}
