/*
 * Logged-in user record. userId and token have only getters, while nickname, image, phone, email
 * and password can be changed in place. LoginActivity.newLogin treats an empty phone after a
 * third-party login as needing a phone binding.
 */
package com.brarilin.te.business.account.login.bean;

/**
 * 描    述： 登录的用户。token 是这次登录的会话，随默认参数发给服务器
 */
public class UserBean {

    private String userId;
    private String nickName;
    private String image;
    private String phone;
    private String email;
    /*md5后的密码，只在本地修改密码后保存*/
    private String password;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }
}
