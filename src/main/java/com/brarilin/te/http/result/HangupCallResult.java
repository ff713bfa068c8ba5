/*
 * Hang-up response whose data describes the call record; most strings default to empty, while
 * callerId, linkType and serviceType start null.
 */
package com.brarilin.te.http.result;

public class HangupCallResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String clientCallerId = "", sourceLanguageId = "", translatorId = "", callerId, targetLanguageId = "", flowId = "", linkType, startTime = "", endTime = "", createTime = "", duration = "", serviceType, extraParams = "";
    }
}
