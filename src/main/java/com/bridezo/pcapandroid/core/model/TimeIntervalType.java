/*
 * Lists interval lengths and converts between them and their upper-case names.
 */
package com.bridezo.pcapandroid.core.model;

public enum TimeIntervalType {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    /**
     * Returns the constant's name, or null when given null.
     */
    public static String timeIntervalString(TimeIntervalType aTimeInterval) {
        String timeInterval = null;
        if (aTimeInterval == DAY) {
            timeInterval = "DAY";
        } else if (aTimeInterval == WEEK) {
            timeInterval = "WEEK";
        } else if (aTimeInterval == MONTH) {
            timeInterval = "MONTH";
        } else if (aTimeInterval == YEAR) {
            timeInterval = "YEAR";
        }

        return timeInterval;
    }

    /**
     * Matching ignores case and falls back to DAY for any other text, so "week" gives WEEK and
     * "hour" gives DAY; a null argument throws.
     */
    public static TimeIntervalType timeIntervalType(String timeInterval) {

        if (timeInterval.equalsIgnoreCase("WEEK")) {
            return WEEK;
        } else if (timeInterval.equalsIgnoreCase("MONTH")) {
            return MONTH;
        } else if (timeInterval.equalsIgnoreCase("YEAR")) {
            return YEAR;
        } else {
            return DAY;
        }
    }
}
