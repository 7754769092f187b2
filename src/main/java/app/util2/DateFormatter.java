package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utilities.
 */
public class DateFormatter {

    /**
     * Zero or negative millis give an empty string rather than the epoch.
     */
    public static String formatMillis(long millis, String format, boolean usePst) {
        return formatDate(millis > 0 ? new Date(millis) : null, format, usePst);
    }

    /**
     * Formats a date, using PST if set to.
     *
     * @param date     the date to format
     * @param format   the format string to use
     * @param usePst   whether to use PST to format
     * @return the formatted date string
     */
    public static String formatDate(Date date, String format, boolean usePst) {
        if (date == null) return "";
        // A new formatter is built on every call because SimpleDateFormat instances are not
        // thread-safe.
        DateFormat df = new SimpleDateFormat(format);
        if (usePst) {
            df.setCalendar(calendar(true));
        }
        return df.format(date);
    }

    /**
     * Returns a calendar, using PST if set to.
     *
     * @param usePst whether to use PST to create the calendar
     * @return a calendar instance
     */
    public static Calendar calendar(boolean usePst) {
        if (usePst) {
            // PST8PDT follows US Pacific daylight saving, so the offset is -8 or -7 hours.
            return Calendar.getInstance(TimeZone.getTimeZone("PST8PDT"));
        }
        return Calendar.getInstance();
    }
}
