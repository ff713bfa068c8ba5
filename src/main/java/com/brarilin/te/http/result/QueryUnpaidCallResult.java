/*
 * A response wrapper that exposes a serviceOrderId string under data.
 */
package com.brarilin.te.http.result;

public class QueryUnpaidCallResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String serviceOrderId;
    }
}
