/*
 * Adds a ReturnData holding two strings, finishMsg and conversation_id; code and msg come from
 * BaseResult.
 */
package com.fenlera.iol8te.te.http.result;

public class CloseConversationtResult extends BaseResult {

    /**
     * data : {"finishMsg":"您此次需要翻译的内容已完成。如需对...","conversation_id":"2484"}
     * code : 00
     * msg : OK
     */

    public ReturnData data;

    public class ReturnData {
        public String finishMsg;
        public String conversation_id;
    }
}
