/*
 * Shared code, result and msg strings, inherited by every other class in this package.
 */
package com.fenlera.iol8te.te.http.result;

public class BaseResult {

    public static final String SUCCESS="1";
    public static final String FAILURE="0";
    public String code;
    public String result;
    public String msg;
}
