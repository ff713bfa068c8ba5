/*
 * Adds a ReturnData with a single shortUrl string.
 */
package com.fenlera.iol8te.te.http.result;

public class ShortUrlResult extends BaseResult {
    public ReturnData data;
    public class ReturnData{
        public String shortUrl;
    }
}
