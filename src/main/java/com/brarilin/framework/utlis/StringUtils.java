/*
 * Passes phone checks to RegularUtil, so both classes apply the same rule.
 */
package com.brarilin.framework.utlis;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 是否是手机号，规则同RegularUtil.checkPhone
     */
    public static boolean isPhone(String phone) {
        return RegularUtil.checkPhone(phone);
    }
}
