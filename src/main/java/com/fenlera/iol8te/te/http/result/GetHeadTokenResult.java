/*
 * Adds a ReturnData with a token string and a baseUrl string.
 */
package com.fenlera.iol8te.te.http.result;

public class GetHeadTokenResult extends BaseResult {

    public ReturnData data;
    public class ReturnData{

        public String token;
        public String baseUrl;
    }
}
