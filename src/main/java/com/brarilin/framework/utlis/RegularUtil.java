/*
 * Checks a string against an 11-digit pattern starting with 1, compiling the pattern on every
 * call.
 */
package com.brarilin.framework.utlis;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

    /**
     * 是否是手机号：1开头的11位数字
     */
    public static boolean checkPhone(String phone) {
        return Pattern.compile("^(1)\\d{10}$").matcher(phone).matches();
    }
}
