/*
 * Formats timestamps and tests them against the start of today, using the device's default time
 * zone.
 */
package com.brarilin.framework.utlis;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 时间戳(毫秒)是否在今天0点之前，用来控制一天只做一次
     */
    public static boolean judgeIsTodayBefore(long timestamp) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Example: 23:59 yesterday gives true; exactly 00:00 today gives false.
        return timestamp < today.getTimeInMillis();
    }

    /**
     * 时间戳(毫秒)显示成文字：type为0时"年-月-日 时:分"，否则只有"年-月-日"
     */
    public static String getDateString(Context context, long timestamp, int type) {
        // Any non-zero type gives the date only; a new SimpleDateFormat is built on each call.
        String pattern = type == 0 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
