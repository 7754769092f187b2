package com.bridezo.pcapandroid.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * PST8PDT follows US Pacific daylight-saving rules, not a fixed offset.
     */
    private static final TimeZone TIMEZONE_PST = TimeZone.getTimeZone("PST8PDT");

    public static Calendar getCalendar(boolean useEmpTimeZone) {
        if (useEmpTimeZone) {
            return Calendar.getInstance(TIMEZONE_PST);
        }
        return Calendar.getInstance();
    }

    /**
     * Compares era, year and day of year, each in its own calendar's time zone, so both calendars
     * should share a zone. Passing null throws.
     */
    public static boolean isSameDay(Calendar calendarA, Calendar calendarB) {
        if (calendarA == null || calendarB == null) {
            throw new IllegalArgumentException("Calendar parameter cannot be null");
        }

        return (calendarA.get(Calendar.ERA) == calendarB.get(Calendar.ERA) &&
                calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
                calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR));
    }

    public static String convertDateToFormattedString(Date testDate, String format, boolean useEmpTimeZone) {
        if (testDate == null) {
            // A null date yields an empty string instead of an exception.
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        if (useEmpTimeZone) {
            // Without this, the output would be rendered in the device's time zone instead of
            // Pacific time.
            formatter.setCalendar(getCalendar(true));
        }
        return formatter.format(testDate);
    }

    // Take a date given in millis and convert it to either standard US time string (h:mm a) if the date occurs
    // on the same day as today, or standard US date string (MM/dd/yy) if the date occurred on a previous day.
    public static String convertDateToDateOrTimeString(long dateMillis) {
        // Both calendars use the device zone, so "today" means the user's local day.
        Calendar todayCalendar = getCalendar(false);
        Calendar dateCalendar = getCalendar(false);
        dateCalendar.setTimeInMillis(dateMillis);
        Date date = new Date(dateMillis);
        String dateString;
        if (isSameDay(todayCalendar, dateCalendar)) {
            dateString = convertDateToFormattedString(date, "h:mm a", false);
        } else {
            dateString = convertDateToFormattedString(date, "MM/dd/yy", false);
        }
        return dateString;
    }
}
