/*
 * Adds a ReturnData with flowId, time, msgTips, isFree and serviceTimeTip strings; in the sample,
 * isFree holds message text rather than a boolean.
 */
package com.fenlera.iol8te.te.http.result;

public class SubmitPhotoQuestionResult extends BaseResult {
    /**
     * flowId : 13531
     * time : 5公钟
     * msgTips : ：！！
     * isFree : 请扫描首页二维码先激活套餐包，免费获赠翻译
     */

    public ReturnData data;
    public class ReturnData{
        public String flowId;
        public String time;
        public String msgTips;
        public String isFree;
        public String serviceTimeTip;
    }
}
