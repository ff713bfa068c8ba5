/*
 * Detects MIUI 6+ from the system property ro.miui.ui.version.name, and Flyme 4+ from
 * Build.DISPLAY. Both take the first run of digits in the string as the major version.
 */
package com.brarilin.framework.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别小米MIUI和魅族Flyme系统及其版本
 */
public class SystemOSUtils {

    //MIUI的版本名，例如"V6"、"V10"
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    //MIUI6及以上
    public static boolean isMIUI6Later() {
        String versionName = getSystemProperty(KEY_MIUI_VERSION_NAME);
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        // Example: "V10" gives 10, so true; a value with no digits gives -1, so false.
        return firstNumber(versionName) >= 6;
    }

    //Flyme4及以上，版本写在Build.DISPLAY里，例如"Flyme OS 4.1.2.1A"
    public static boolean isFlymeOS4Later() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return false;
        }
        return firstNumber(display) >= 4;
    }

    //字符串中的第一个整数，没有时为-1
    private static int firstNumber(String text) {
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group());
        }
        return -1;
    }

    //读系统属性(android.os.SystemProperties是隐藏类，只能反射)，读不到时为""
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is static, so invoke takes a null receiver. Any reflection failure returns the
            // empty string, which isMIUI6Later treats as not MIUI.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
