/*
 * Account record made of identity and contact strings, flags kept as strings such as
 * hasAlreadyBuyPackage, and lists of languages and packages. HttpCore.getDefaultParam reads only
 * userId from the instance that PApplication holds.
 */
package com.fenlera.iol8te.te.http.bean;

import java.util.ArrayList;

public class UserBean {
    public String userId;
    public String userName;
    public String nickName;
    public String phone;
    public String loginName;
    public String isThirdAccount;
    public String gift;
    public String kornet;
    public String isRegisterByThird;
    public String hasAlreadyBuyPackage;//是否曾经买过套餐包(1:买过    0：没有)，注册赠送的不算。
    public String version;


    public String logo;
    public ArrayList<LanguageBean> langImList;
    public ArrayList<LanguageBean> langPicList;
    public String status;
    public String email;

    public ArrayList<PackageBean> packages;

}
