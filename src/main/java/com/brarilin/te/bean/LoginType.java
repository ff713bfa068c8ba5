package com.brarilin.te.bean;

/**
 * 登录前账号检查的结果（LoginAndRegistUtil.loginCheck）
 */
public class LoginType {
    /**
     * 账号不合要求，不登录
     */
    public static final int ACCOUNT_UNDESIRABLE = 0;
}
