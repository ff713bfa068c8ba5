/*
 * Base reply plus three pay state codes: "1", "2" and "0".
 */
package com.te.iol8.telibrary.result;

/**
 * 类描述：挂断
 */
public class HangCallResult extends BaseResult {
    public final static String PAY_FINISH = "1";
    public final static String PAY_NO_FINISH = "2";
    public final static String pay_fail = "0";
}
