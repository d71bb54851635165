/*
 * Carries the display parts that getGroupByDate formats from the head's own date, all as text:
 * zero-padded year, month and day, and the weekday name in the default locale.
 */
package com.sw.assetmgr.protocol;

/**
 * The head placed before the items of one calendar day.
 */
public class AssetDateGroup extends AssetGroup {
    private String year;
    private String month;
    private String day;
    // weekday text
    private String week;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
