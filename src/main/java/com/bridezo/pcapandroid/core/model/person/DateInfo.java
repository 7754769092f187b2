/*
 * Stores a date as three numeric strings, parsed on demand, with ordering, equality and JSON
 * output for the whole object. Empty parts read as 0, which both compareTo and isValidDateInfo
 * rely on.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class DateInfo implements Serializable, Cloneable, Comparable<DateInfo>,
        ReflectionUtils.JsonSerializable {

    private static final long serialVersionUID = -9189005728443866445L;

    public final static String YEAR = "year";
    public final static String MONTH = "month";
    public final static String DAY = "day";

    public String day;
    public String year;
    public String month;

    public DateInfo() {
        day = "";
        year = "";
        month = "";
    }

    @Override
    public Object clone() {
        DateInfo dateInfo = new DateInfo();
        ReflectionUtils.copyFields(this, dateInfo, DateInfo.class.getDeclaredFields(), null);
        return dateInfo;
    }

    /**
     * Empty or null text yields 0; any non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int day() {
        if (TextUtils.isEmpty(day)) {
            return 0;
        }
        return Integer.parseInt(day);
    }

    public int month() {
        if (TextUtils.isEmpty(month)) {
            return 0;
        }
        return Integer.parseInt(month);
    }

    public int year() {
        if (TextUtils.isEmpty(year)) {
            return 0;
        }

        return Integer.parseInt(year);
    }

    /**
     * Compares year, then month, then day, with an empty part counting as 0, so 2020/3 with no day
     * sorts before 2020/3/5. A null argument sorts first.
     */
    @Override
    public int compareTo(DateInfo dateInfo) {

        if (dateInfo == null) {
            return 1;
        }

        if (year() < dateInfo.year())
            return -1;
        else if (year() > dateInfo.year())
            return 1;

        if (month() < dateInfo.month())
            return -1;
        else if (month() > dateInfo.month())
            return 1;

        if (day() < dateInfo.day())
            return -1;
        else if (day() > dateInfo.day())
            return 1;


        return 0;
    }

    @Override
    public boolean equals(Object obj) {

        return ReflectionUtils.areEqual(this, obj);
    }

    @Override
    public String getJsonString() {
        return ReflectionUtils.toJson(this, false);
    }

    /**
     * Needs a positive day and month and a year after 1900, so 1900 itself fails; these lower
     * bounds are the only checks, so month 2 with day 31 passes.
     */
    public boolean isValidDateInfo() {
        return day() > 0 && month() > 0 && year() > 1900;
    }
}
