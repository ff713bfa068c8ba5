/*
 * Collects small, unrelated helpers. It computes a lowercase hex MD5 string and toggles password
 * visibility in an EditText. It stops this app's running services, sums the frame durations of an
 * AnimationDrawable, and tests whether a millisecond timestamp string falls on today's date.
 */
package com.brarilin.framework.utlis;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;

/**
 * 常用工具
 */
public class Utils {

    /**
     * These are lowercase hex digits, indexed by nibble value from 0 to 15.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字符串的MD5，32位小写十六进制；出错时为null
     */
    public static String getMD5String(String s) {
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // Encoding explicitly as UTF-8 makes the hash independent of the device's default
            // charset.
            mdInst.update(s.getBytes("UTF-8"));
            byte[] md = mdInst.digest();
            char str[] = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The byte is sign-extended to an int before the shift, so the mask is needed. For
                // byte 0xAB (-85), the int is 0xFFFFFFAB; shifting right by 4 gives 0x0FFFFFFA,
                // and the mask leaves 0xA ('a'). The low nibble, b & 0xf, is 0xB ('b').
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // A null input fails on getBytes, is caught here and returns null, just as an
            // unavailable algorithm would.
            return null;
        }
    }

    /**
     * 设置密码显示还是不显示
     */
    public static void EditPwdShow_Switch(EditText nEditText, boolean isChecked) {
        if (isChecked) {
            // 显示
            nEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 隐藏
            nEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 光标放回文字末尾
        int len = nEditText.getText().toString().length();
        if (len != 0) {
            nEditText.setSelection(len);
        }
    }

    /**
     * 关闭保活服务：停止本应用正在运行的服务(退出APP时调用)
     */
    public static void closeKeepLiveService(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // All running services are listed, including other apps' services. Only those whose
        // package equals this app's package are stopped.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            ComponentName service = info.service;
            if (context.getPackageName().equals(service.getPackageName())) {
                context.stopService(new Intent().setComponent(service));
            }
        }
    }

    /**
     * 帧动画全部帧的总时长(毫秒)
     */
    public static int getTotalDuration(AnimationDrawable animationDrawable) {
        int duration = 0;
        // An animation with no frames gives 0. The sum covers one pass through the frames, whether
        // or not the animation repeats.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        return duration;
    }

    /**
     * 毫秒时间戳字符串是否是今天；不是数字时为false
     */
    public static boolean isToday(Context context, String timeMillis) {
        long time;
        try {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so both give false.
            time = Long.parseLong(timeMillis);
        } catch (NumberFormatException e) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // The year and day of year are compared in the device's default time zone. A time at 23:59
        // yesterday is therefore false, even though it is only minutes ago.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
