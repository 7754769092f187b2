package ub;

import java.util.Date;

import app.helpers.DateUtils2;

/**
 * The date formats of {@link DateUtils2} under the name and the forms that their callers use: a
 * date alone is shown as M/d/yyyy, a date string read as yyyy-MM-dd.
 */
public final class DateFormatter extends DateUtils2 {

    public static String format(Date date) {
        return formatLocalDate(date);
    }

    public static String formatDate(Date date) {
        return formatLocalDate(date);
    }

    // A chart's x value, the time in milliseconds, in the given format.
    public static String format(double millis, String format, boolean isUtc) {
        return formatDate(new Date((long) millis), format, isUtc);
    }

    public static Date toDate(String dateString) {
        return parseIsoDate(dateString);
    }

    public static Date parseDate(String dateString, String pattern, String timeZoneId, boolean lenient) {
        return parseDateWithFormat(dateString, pattern, timeZoneId, lenient);
    }
}
