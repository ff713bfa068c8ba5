package com.haibin.calendarview;

import java.io.Serializable;

/*
 * Stand-in for haibin's CalendarView 3.x (com.haibin.calendarview): one day of the calendar, month
 * counted from 1.
 */
public class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    void setDay(int day) {
        this.day = day;
    }

    /**
     * Start of the day in the default time zone.
     */
    public long getTimeInMillis() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date.getTimeInMillis();
    }

    int toKey() {
        return year * 10000 + month * 100 + day;
    }
}
