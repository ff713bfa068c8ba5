/*
 * Immutable values saved after a successful login for automatic login at the next start: user id,
 * session token, login type and account, all set by the constructor and read through getters.
 */
package com.brarilin.te.business.account.login.bean;

/**
 * 描    述： 登录成功后保存的数据，下次启动用它自动登录
 */
public class AutoLoginBean {

    private String userId;
    private String token;
    private String loginType;
    private String userAccount;

    public AutoLoginBean(String userId, String token, String loginType, String userAccount) {
        this.userId = userId;
        this.token = token;
        this.loginType = loginType;
        this.userAccount = userAccount;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
