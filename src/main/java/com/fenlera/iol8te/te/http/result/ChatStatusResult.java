/*
 * Adds a DataBean with chat status, remaining count, seconds, recipient and conversation id.
 * Numeric values such as im_remain_times are kept as strings and must be parsed before any
 * arithmetic.
 */
package com.fenlera.iol8te.te.http.result;

public class ChatStatusResult extends BaseResult {

    /**
     * data : {"im_remain_times":"97","to":"99","chatStatus":"2","imSeconds":"39","conversation_id":"2484"}
     * chatStatus: 说明：是否进入聊天(1：进入聊天   2：没有进入聊天)
     *im_remain_times: 语音翻译剩余次数
     */

    public DataBean data;
    public class DataBean {
        public String im_remain_times;
        public String to;
        public String chatStatus;
        public String imSeconds;
        public String conversation_id;
    }
}
