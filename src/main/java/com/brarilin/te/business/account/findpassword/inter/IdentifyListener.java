/*
 * Reports a fetched verification code, or a failure code and message.
 */
package com.brarilin.te.business.account.findpassword.inter;

public interface IdentifyListener {
    void onSuccess(String identifyCode);

    void onFail(int errorCode, String errorMsg);

}
