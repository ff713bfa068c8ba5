/*
 * Turns package status codes and start and end times into display strings.
 */
package com.brarilin.te.business.mypackage.presentation.adapter;

import android.content.Context;

import com.brarilin.te.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 套餐的状态和有效期的显示文字
 */
public class PackageTexts {

    private PackageTexts() {
    }

    /**
     * Known codes map to string resources; any other code is returned unchanged, and null becomes
     * an empty string.
     */
    public static String status(Context context, String status) {
        if ("UNUSED".equals(status)) {
            return context.getString(R.string.package_status_unused);
        } else if ("USED".equals(status)) {
            return context.getString(R.string.package_status_used);
        } else if ("DONE".equals(status)) {
            return context.getString(R.string.package_status_done);
        }
        return status == null ? "" : status;
    }

    /**
     * 有效期，如 2018-01-01 ~ 2018-01-31；还没开始使用时为空
     */
    public static String period(Context context, long startTime, long endTime) {
        // A start of zero or less shows the not-started text, whatever endTime holds.
        if (startTime <= 0) {
            return context.getString(R.string.package_period_not_started);
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Dates
        // use the device's default locale and time zone, and endTime is formatted even when it is
        // zero.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(startTime)) + " ~ " + format.format(new Date(endTime));
    }
}
