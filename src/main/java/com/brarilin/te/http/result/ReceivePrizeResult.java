/*
 * Response whose data is a plain string rather than a nested object.
 */
package com.brarilin.te.http.result;

public class ReceivePrizeResult extends BaseResult {
    public String data;
}
