/*
 * Carries every value one login request needs, built through a nine-argument constructor. Only
 * login type, account, user id and identify code have setters, so the version, password and
 * third-party fields stay exactly as constructed. The caller fills only the fields its login
 * method uses.
 */
package com.brarilin.te.business.account.login.bean;

/**
 * 描    述： 一次登录要发的数据。
 * loginVersion 0 是旧登录页的接口（所有方式一个地址，loginType 为 LoginName、ThirdParty_SMS、
 * ThirdParty_WX 等），1 是新登录页按方式分的地址（logintypephone、logintypeemail、logintypephonesms、
 * logintypeemailsms、logintypeebind、ThirdParty_WX 等）
 */
public class LoginDataBean {

    /**
     * Fixed at construction; 0 or 1 as described in the class comment, with no setter to switch it
     * later.
     */
    private int loginVersion;
    /**
     * LoginActivity.newLogin checks this for the ThirdParty_ prefix and compares it with
     * logintypephone and logintypeemail to choose between binding a phone and signing up by code.
     */
    private String loginType;
    /*手机号或邮箱*/
    private String userAccount;
    /*md5后的密码*/
    private String password;
    /*绑定手机时，第三方登录得到的用户id*/
    private String userId;
    /*第三方平台的用户id、昵称、头像*/
    private String threeUserId;
    private String nickName;
    private String headImage;
    /**
     * Verification code; settable after construction so a bean built before the code arrives can
     * be completed and sent again.
     */
    private String identifyCode;

    public LoginDataBean(int loginVersion, String loginType, String userAccount, String password, String userId,
                         String threeUserId, String nickName, String headImage, String identifyCode) {
        this.loginVersion = loginVersion;
        this.loginType = loginType;
        this.userAccount = userAccount;
        this.password = password;
        this.userId = userId;
        this.threeUserId = threeUserId;
        this.nickName = nickName;
        this.headImage = headImage;
        this.identifyCode = identifyCode;
    }

    public int getLoginVersion() {
        return loginVersion;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThreeUserId() {
        return threeUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }
}
