/*
 * Serializable user profile covering login details, third-party id, contact data, user type and
 * translator languages, so it can be placed in an Intent or Bundle. image starts as an empty
 * string, while every other field starts null.
 */
package com.brarilin.te.http.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    //    用户信息
    public String loginType, loginName, password, thirdPartId, nickName, image = "", userId, email, phone, userType, type, trueName, translatorType, firstLanguage, secondLanguage, present, times;

    /**
     * Prints the fields up to secondLanguage only; present and times never appear in the output.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "loginType='" + loginType + '\'' +
                ", loginName='" + loginName + '\'' +
                ", password='" + password + '\'' +
                ", thirdPartId='" + thirdPartId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", image='" + image + '\'' +
                ", userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", userType='" + userType + '\'' +
                ", type='" + type + '\'' +
                ", trueName='" + trueName + '\'' +
                ", translatorType='" + translatorType + '\'' +
                ", firstLanguage='" + firstLanguage + '\'' +
                ", secondLanguage='" + secondLanguage + '\'' +
                '}';
    }

}
