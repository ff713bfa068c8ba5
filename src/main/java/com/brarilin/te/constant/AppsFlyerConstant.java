/*
 * Parameter names attached to AppsFlyer events; the string values are the field names the
 * analytics service receives.
 */
package com.brarilin.te.constant;

/**
 * AppsFlyer 事件参数名
 */
public class AppsFlyerConstant {
    public static final String LOGIN_TYPE = "login_type";
    public static final String REGTYPE = "regtype";
    public static final String USERNAME = "username";
    public static final String USER_ACCOUT = "user_accout";
    public static final String USER_ID = "user_id";
}
