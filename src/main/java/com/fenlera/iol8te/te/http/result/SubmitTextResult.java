package com.fenlera.iol8te.te.http.result;

/**
 * Ids and langId arrive as strings, e.g. issueId "24831".
 */
public class SubmitTextResult extends BaseResult {

    /**
     * flowId : 24879
     * answer : How are you ?
     * issueId : 24831
     * langId : 1
     * doOtherMsg : 真的好难弄啊啊啊啊啊啊啊
     * answerId : 113320
     */
    public ReturnData data;
    public class ReturnData{
        public String flowId;
        public String answer;
        public String issueId;
        public String langId;
        public String doOtherMsg;
        public String answerId;
    }
}
