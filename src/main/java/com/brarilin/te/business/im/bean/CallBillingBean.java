/*
 * Holds the billing result of a call step: a success flag and the call id. Fields are read-only
 * through getters.
 */
package com.brarilin.te.business.im.bean;

/**
 * 开始通话、逐条计费和转语音的结果：success 为 false 时套餐不足
 */
public class CallBillingBean {
    private boolean success;
    private String callId;

    public boolean isSuccess() {
        return success;
    }

    public String getCallId() {
        return callId;
    }
}
