/*
 * Gift counts for three tasks, each kept as a string in a public field.
 */
package com.brarilin.te.bean;

/**
 * 任务赠送的次数：手机注册、非手机注册、绑定手机
 */
public class GiftBean {
    public String PhoneRegister, NotPhoneRegister, BundPhone;
}
