/*
 * Date helpers over SimpleDateFormat: getDateFromString parses with a given pattern, and
 * containTime uses it with the fixed pattern FORMAT.
 */
package com.fenlera.iol8te.te.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 format 解析时间；解析不了时为 null
     */
    public static Date getDateFromString(String time, String format) {
        try {
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 当前时间是否在 begin 与 end（yyyy-MM-dd HH:mm:ss）之间，含两端
     */
    public static boolean containTime(String begin, String end) {
        long now = System.currentTimeMillis();
        // Both strings must parse in FORMAT, since getTime is called on each result without a null
        // check.
        return getDateFromString(begin, FORMAT).getTime() <= now && now <= getDateFromString(end, FORMAT).getTime();
    }
}
