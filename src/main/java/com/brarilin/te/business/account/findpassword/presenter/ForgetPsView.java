/*
 * Lets the presenter read the form inputs, toggle loading, close the screen and run the countdown.
 */
package com.brarilin.te.business.account.findpassword.presenter;

public interface ForgetPsView {
    String getAccountNum();

    String getAccountIdentify();

    String getAccountPs();

    void creatLoading();

    void dimissLoading();

    void finish();

    void starTime();

    void stopTime();
}
