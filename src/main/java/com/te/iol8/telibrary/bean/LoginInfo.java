/*
 * Holds the account string given at construction, fixed from then on.
 */
package com.te.iol8.telibrary.bean;

/**
 * 登录成功后的账户信息
 */
public class LoginInfo {
    private final String account;

    public LoginInfo(String account) {
        this.account = account;
    }
}
