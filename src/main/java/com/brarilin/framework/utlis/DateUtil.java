package com.brarilin.framework.utlis;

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
        return timestamp < today.getTimeInMillis();
    }
}
