/*
 * Adds a ReturnData with remaining count, no_answer flag, service time tip, conversation id,
 * online count and flowId, all as strings.
 */
package com.fenlera.iol8te.te.http.result;

public class StartIMResult extends BaseResult {

    /**
     * data : {"im_remain_times":"97","no_answer":"1","serviceTimeTip":"时","conversation_id":"2482","online_num":"6","flowId":"1493626885342"}
     */

    public ReturnData data;

    public class ReturnData {
        public String im_remain_times;
        public String no_answer;
        public String serviceTimeTip;
        public String conversation_id;
        public String online_num;
        public String flowId;
    }
}
