/*
 * Response that reports, as two strings, whether a present exists and its description.
 */
package com.brarilin.te.http.result;

public class HasPresentResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String hasPresent;
        public String presentDesc;
    }
}
