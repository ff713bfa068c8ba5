/*
 * Adds a ReturnData whose only field is a clientToken string.
 */
package com.fenlera.iol8te.te.http.result;

public class PayPalResult  extends BaseResult{

    public ReturnData data;

    public class ReturnData{

        public String clientToken;
    }
}
