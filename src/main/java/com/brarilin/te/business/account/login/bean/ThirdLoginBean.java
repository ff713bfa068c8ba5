/*
 * Immutable grid item pairing a drawable resource id with a platform name; the adapter displays
 * only the icon.
 */
package com.brarilin.te.business.account.login.bean;

/**
 * 描    述： 登录页第三方登录格子的一项：图标和平台名（"message" 是改用邮箱登录）
 */
public class ThirdLoginBean {

    private int thirdIcon;
    private String thirdName;

    public ThirdLoginBean(int thirdIcon, String thirdName) {
        this.thirdIcon = thirdIcon;
        this.thirdName = thirdName;
    }

    public int getThirdIcon() {
        return thirdIcon;
    }

    public String getThirdName() {
        return thirdName;
    }
}
