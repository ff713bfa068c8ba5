/*
 * Reports whether a password change succeeded, or its failure code and message.
 */
package com.brarilin.te.business.account.findpassword.inter;

public interface ModifyPsListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
