package tb;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.helpers.DateRange;
import app.helpers.DateUtils2;

/**
 * The date helpers of {@link DateUtils2} under the name and the forms that their callers use.
 */
public final class DateFormatUtils extends DateUtils2 {

    public static Date getToday() {
        return getCurrentDate();
    }

    public static Date today() {
        return getCurrentDate();
    }

    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    // A date as an x-axis value of the charts: its time in milliseconds.
    public static double toAxisValue(Date date) {
        return toMillis(date);
    }

    public static String format(Date date, String format, boolean isUtc) {
        return formatDate(date, format, isUtc);
    }

    public static String formatForApi(Date date) {
        return formatIsoDate(date);
    }

    public static String formatMonth(Date date) {
        return formatMonthYear(date);
    }

    public static String formatSectionHeader(Date date) {
        return formatSectionHeaderDate(date);
    }

    public static String formatDateRange(Context context, DateRange range) {
        return getRangeDisplayName(context, range);
    }

    public static String getDateRangeLabel(Context context, DateRange range) {
        return getRangeDisplayName(context, range);
    }

    public static String getPresetLabel(Context context, DateRange.DateRangeType2 rangeType) {
        return getRangeLabel(context, rangeType);
    }

    public static List<Date> getDatesBetween(Date startDate, Date endDate, boolean isDaily, boolean isCustomRange, DateRange dateRange) {
        return getDatesInRange(startDate, endDate, isDaily, isCustomRange, dateRange);
    }
}
