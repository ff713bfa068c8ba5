/*
 * Formats epoch-millisecond timestamps as date or date-time strings in the default locale, and
 * extracts a 24-hour time of day from a compact yyyyMMddHHmm string.
 */
package com.dorraria.transnparing.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateTimeUtils {

    fun formatToDate(time: Long) =
        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(time)

    /**
     * The String overloads read the text as epoch milliseconds first, so non-numeric text throws
     * NumberFormatException.
     */
    fun formatToDate(time: String) =
        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(time.toLong())

    fun formatToTime(time: Long) =
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(time)

    fun formatToTime(time: String) =
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(time.toLong())

    fun serializeTime(timeStr: String): String {
        val pattern = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
        val date = pattern.parse(timeStr)
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // Only the minute is zero-padded: input ending in 0905 gives "9:05", and input ending in
        // 1407 gives "14:07".
        val timeTxt = StringBuilder("$hour:").append(if (minute < 10) "0$minute" else "$minute")
        return timeTxt.toString()
    }

}
