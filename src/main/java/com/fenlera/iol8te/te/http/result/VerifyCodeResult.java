/*
 * Adds a ReturnData whose verifyCode is kept as a string, so long digit runs are not changed by
 * numeric conversion.
 */
package com.fenlera.iol8te.te.http.result;

public class VerifyCodeResult  extends BaseResult{
    /**
     * data : {"verifyCode":"2016061420161011565"}
     */

    public ReturnData data;
    public class ReturnData{
        public String verifyCode;
    }
}
