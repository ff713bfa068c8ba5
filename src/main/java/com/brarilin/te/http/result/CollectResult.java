/*
 * A response wrapper whose data holds a single id string and nothing else.
 */
package com.brarilin.te.http.result;

public class CollectResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String id;
    }
}
