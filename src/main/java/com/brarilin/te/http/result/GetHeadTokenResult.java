/*
 * Response whose data carries a token string and a base URL.
 */
package com.brarilin.te.http.result;

public class GetHeadTokenResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String token, baseUrl;
    }
}
