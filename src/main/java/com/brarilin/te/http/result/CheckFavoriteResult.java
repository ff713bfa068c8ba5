/*
 * A response wrapper whose only payload is the id string in data.
 */
package com.brarilin.te.http.result;

public class CheckFavoriteResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String id;
    }
}
