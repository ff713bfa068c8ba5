/*
 * Call response whose data holds a flow id, a link type, a code and a message; the constants below
 * name three possible code values.
 */
package com.brarilin.te.http.result;

public class CallResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {

        public String flowId, linkType, code, msg;
    }
    //code
    public static final String ALLOCATED = "300000";
    public static final String TR_BUSY = "300001";
    public static final String NONE_ONLINE = "300002";
}
