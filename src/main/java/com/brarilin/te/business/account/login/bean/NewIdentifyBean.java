/*
 * Result of asking for a verification code. Neither field has a setter, so both are filled from
 * outside and read through isNeedImageCode and getIdentifyingCode.
 */
package com.brarilin.te.business.account.login.bean;

/**
 * 描    述： 发送验证码的结果。needImageCode 时要先输入图形验证码再发，这时没有 identifyingCode
 */
public class NewIdentifyBean {

    private boolean needImageCode;
    private String identifyingCode;

    public boolean isNeedImageCode() {
        return needImageCode;
    }

    public String getIdentifyingCode() {
        return identifyingCode;
    }
}
