/*
 * Callback with no arguments; LoginActivity handles the failure code and message itself before
 * calling onFail.
 */
package com.brarilin.te.business.account.login.inter;

/**
 * 登录页发起登录后的结果，页面只用来关掉加载框和打点
 */
public interface LoginListener {
    void onSuccess();

    void onFail();
}
