/*
 * Rebuilds the shown month as rows of TextViews after each month move or selection, with no paging
 * animation, and takes no look from XML attributes, which only reach LinearLayout; the library
 * pages months in a view pager and reads its colours and week start from the layout's attributes.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * Stand-in for haibin's CalendarView 3.x (com.haibin.calendarview): a month grid (weeks from
 * Sunday) inside a selectable range of days. A click on a day in range selects it, one out of range
 * is reported as such; scrolling moves a month within the range's months.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_IN_RANGE = Color.parseColor("#333333");
    private static final int COLOR_OUT_OF_RANGE = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#089CFE");

    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;

    private int minKey = 0;
    private int maxKey = Integer.MAX_VALUE;
    private int minYear;
    private int minMonth;
    private int maxYear = Integer.MAX_VALUE;
    private int maxMonth = 12;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;

    private final LinearLayout weeks;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (String day : WEEK) {
            header.addView(cell(day, COLOR_IN_RANGE), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar today = java.util.Calendar.getInstance();
        shownYear = today.get(java.util.Calendar.YEAR);
        shownMonth = today.get(java.util.Calendar.MONTH) + 1;
        showMonth();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    /**
     * Limits selection to the days from min to max (months from 1) and shows the shown month if it
     * is inside, else the first month of the range; the month shown is reported.
     */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minMonth = minYearMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxYearMonth;
        minKey = minYear * 10000 + minYearMonth * 100 + minYearDay;
        maxKey = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        int shown = shownYear * 12 + shownMonth;
        if (shown < minYear * 12 + minYearMonth || shown > maxYear * 12 + maxYearMonth) {
            shownYear = minYear;
            shownMonth = minYearMonth;
        }
        showMonth();
        notifyMonthChange();
    }

    /**
     * smoothScroll is ignored in this stub, and the month changes at once; in the library, true
     * animates the page turn.
     */
    public void scrollToPre(boolean smoothScroll) {
        if (shownYear * 12 + shownMonth > minYear * 12 + minMonth) {
            moveMonth(-1);
        }
    }

    public void scrollToNext(boolean smoothScroll) {
        if (shownYear * 12 + shownMonth < maxYear * 12 + maxMonth) {
            moveMonth(1);
        }
    }

    private void moveMonth(int delta) {
        int index = shownYear * 12 + (shownMonth - 1) + delta;
        shownYear = index / 12;
        shownMonth = index % 12 + 1;
        showMonth();
        notifyMonthChange();
    }

    private void notifyMonthChange() {
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
    }

    private void showMonth() {
        weeks.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int leading = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int slot = 0; slot < leading + days; slot++) {
            if (slot % 7 == 0) {
                row = new LinearLayout(getContext());
                weeks.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            if (slot < leading) {
                row.addView(new View(getContext()), params);
                continue;
            }
            final Calendar day = new Calendar();
            day.setYear(shownYear);
            day.setMonth(shownMonth);
            day.setDay(slot - leading + 1);
            final boolean inRange = day.toKey() >= minKey && day.toKey() <= maxKey;
            TextView cell = cell(String.valueOf(day.getDay()), inRange ? COLOR_IN_RANGE : COLOR_OUT_OF_RANGE);
            if (selected != null && selected.toKey() == day.toKey()) {
                cell.setBackgroundColor(COLOR_SELECTED_BG);
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day, inRange);
                }
            });
            row.addView(cell, params);
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onDayClick(Calendar day, boolean inRange) {
        if (!inRange) {
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = day;
        showMonth();
        // isClick is always true in this stub, which reports a selection only on a click, whereas
        // the library also calls this with false when scrolling to another month selects a day
        // there.
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(day, true);
        }
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * @param isClick true when the user clicked the day
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
