/*
 * Adds a ReturnData carrying action, buyId, beginTime, endTime and totalFee, all as strings.
 */
package com.fenlera.iol8te.te.http.result;

public class BuyPackageResult extends BaseResult {
    public ReturnData data;
    public class ReturnData{
        public String action;
        public String buyId;
        public String beginTime;
        public String endTime;
        public String totalFee;
    }
}
