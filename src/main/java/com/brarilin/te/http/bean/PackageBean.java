package com.brarilin.te.http.bean;

/**
 * 权限套餐：status 为 NotEffective（未激活，toActivate 是激活用的编号）或 InUse
 */
public class PackageBean {
    public String name, detail, status, toActivate;
}
