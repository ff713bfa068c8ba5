/*
 * Adds a ReturnData whose promoMoney amount is kept as a string.
 */
package com.fenlera.iol8te.te.http.result;

public class SubmitPromoCodeResult extends BaseResult {
    /**
     * data : {"promoMoney":"56"}
     */

    public ReturnData data;

    public class ReturnData{
        public String promoMoney;
    }
}
