/*
 * Static format checks: email and mobile defer to LoginAndRegistUtil, the password check looks at
 * length only, and the nickname is matched by a regex.
 */
package com.fenlera.iol8te.te.utils;

import com.brarilin.te.util.LoginAndRegistUtil;

import java.util.regex.Pattern;

/**
 * 账号、密码、昵称的格式校验
 */
public class VaildateUtils {

    /**
     * 邮箱
     */
    public static boolean isEmail(String email) {
        return LoginAndRegistUtil.checkEMAail(email);
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        return LoginAndRegistUtil.checkPhone(mobile);
    }

    /**
     * 密码：6-16位
     */
    public static boolean validatePwd(String pwd) {
        // Length counts chars, so "abc123" (6) passes and a 17-char string fails; pwd must not be
        // null.
        return pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * 昵称：只有汉字、字母、数字和下划线，不含其他符号
     */
    public static boolean isNickName(String nickName) {
        // The range 4E00 to 9FA5 is the CJK Unified Ideographs block; the + makes an empty
        // nickname fail.
        return Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$").matcher(nickName).matches();
    }
}
