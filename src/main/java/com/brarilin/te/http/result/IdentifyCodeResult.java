/*
 * A response wrapper that exposes the returned identifyCode string under data.
 */
package com.brarilin.te.http.result;

public class IdentifyCodeResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String identifyCode;
    }
}
