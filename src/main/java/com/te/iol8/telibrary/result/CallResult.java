/*
 * Call reply adding a data block with flow id, allocation state, message and link type, plus three
 * allocation state String constants.
 */
package com.te.iol8.telibrary.result;

/**
 * 呼叫返回
 */

public class CallResult extends BaseResult {
    public final static String ALLOCATED = "Allocated";
    public final static String NONE_ONLINE = "None_Online";
    public final static String TR_BUSY = "TR_BUSY";
    public ReturnData data;

    /**
     * Non-static inner class, so each instance needs an enclosing CallResult; data starts null.
     */
    public class ReturnData {
        public String flowId;
        public String allocateState;
        public String msg;
        public String linkType;
    }
}
