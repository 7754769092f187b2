/*
 * Holds spending figures for an interval, with current and previous per-entry detail lists, and
 * totals each list up to today's day of month so the two periods are compared over the same number
 * of entries.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import app.helpers.DateUtils2;

public class TargetSpendingInterval implements Serializable {

    private static final long serialVersionUID = 4769484320010891631L;

    public double current = 0.0;
    public String type = "";
    public double target = 0.0;
    public double average = 0.0;

    public List<SpendingIntervalDetail> details;
    public List<SpendingIntervalDetail> previousDetails;

    public String startDate;
    public String endDate;


    public static final String CURRENT_TOTAL = "current_total";
    public static final String PREVIOUS_TOTAL = "previous_total";
    public static final String TARGET = "target";

    /**
     * On the 10th of the month this sums details[0] through details[9].
     */
    public double getCurrentTotal(){
        int currentDay = DateUtils2.getCalendar(false).get(Calendar.DAY_OF_MONTH);
        return sumFirstAmounts(details, currentDay);
    }

    public double getPreviousTotal(){
        int currentDay = DateUtils2.getCalendar(false).get(Calendar.DAY_OF_MONTH);
        return sumFirstAmounts(previousDetails, currentDay);
    }

    /**
     * A null list gives 0, and count is clamped to the list size: count 10 over four entries sums
     * all four, and count 0 or less sums none.
     */
    public final double sumFirstAmounts(List<SpendingIntervalDetail> list, int count) {
        double sum = 0.0;
        if (list != null) {
            int max = Math.min(count, list.size());
            for (int i = 0; i < max; i++) {
                sum += list.get(i).amount;
            }
        }
        return sum;
    }

    public static class SpendingIntervalDetail {
        public String date;
        public double amount;
    }
}
