/*
 * Shared reply fields kept as Strings, with "1" and "0" constants for result values.
 */
package com.te.iol8.telibrary.result;

/**
 * 基类返回实体
 */

public class BaseResult {
    public final static String SUCCESS = "1";
    public final static String FAILURE = "0";

    public String result;
    public String msg;
    public String code;
}
