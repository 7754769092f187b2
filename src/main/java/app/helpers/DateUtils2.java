/*
 * Date helpers that build preset reporting ranges, compute ages and day, month or year counts,
 * make relative "ago" labels, and format or parse dates. Most range math runs on calendars from
 * getCalendar(true), which are set to the PST8PDT zone, while same-day checks and several labels
 * use default-zone calendars, so one instant can land on different calendar days depending on the
 * path. A DateRange's type feeds getRangeStartDate and getRangeEnd, whose dates then go to
 * getDaysBetween or getDatesInRange. Every formatter and parser is built by createDateFormat, and
 * range labels are cached in the static rangeLabels list.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.helpers.DateRange.DateRangeType2;
import app.resources7.StringResources;
import kotlin.Pair;

/**
 * Some date-related helper functions.
 */
public class DateUtils2 {
    /**
     * Index 0 is the AM marker and index 1 the PM marker, as DateFormatSymbols.setAmPmStrings
     * expects; applyAmPmSymbols installs this array on each formatter that createDateFormat builds
     * for a non-default brand.
     */
    public static final String[] AM_PM_STRINGS = new String[]{"a.m.", "p.m."};

    /**
     * Null until the first getRangeLabel call fills it; setting it back to null makes the next
     * call rebuild the labels from the string resources in effect at that point.
     */
    public static List<String> rangeLabels = null;

    /**
     * True gives a fresh calendar in the PST8PDT zone, despite the parameter name; false gives one
     * in the device's default zone and locale.
     */
    public static Calendar getCalendar(boolean useUtc) {
        return useUtc ? getCalendarForZone("PST8PDT") : Calendar.getInstance();
    }

    //======================================================================================================
    // DATE RANGES
    //======================================================================================================

    public static Date getCurrentDate() {
        // A Date holds only an instant, so the PST8PDT zone has no effect here; the result is
        // simply the current time.
        Date currentTime = getCalendar(true).getTime();
        return currentTime;
    }

    public static boolean isSameRange(DateRange range1, DateRange range2) {
        // Only month and year of each endpoint are compared, so a range from Mar 3 to Apr 20
        // matches one from Mar 1 to Apr 30.
        return areSameMonth(range1.getStartDate(true), range2.getStartDate(true)) &&
                areSameMonth(range1.getEndDate(true), range2.getEndDate(true));
    }

    public static boolean isSingleMonthRange(DateRange range) {
        DateRangeType2 type = range.getType();
        if (type == DateRangeType2.MONTH_THIS ||
                type == DateRangeType2.MONTH_LAST ||
                type == DateRangeType2.MONTH_LAST_LAST) return true;
        // Year-type ranges are never single-month; CUSTOM and SINCE_INCEPTION count only when
        // start and end fall in the same calendar month, and any other type, such as DAYS_90,
        // returns false.
        if (type != DateRangeType2.YEAR_THIS && type != DateRangeType2.YEAR_LAST && type != DateRangeType2.ONE_YEAR) {
            if (type != DateRangeType2.CUSTOM && type != DateRangeType2.SINCE_INCEPTION) return false;
            return getMonthsBetween(range.getStartDate(true), range.getEndDate(true)) == 0;
        }
        return false;
    }

    public static Date getFirstOfMonth(Date date) {
        // The result is midnight on day 1 in PST8PDT, and it keeps the year and month that the
        // instant has in that zone.
        Calendar cal = getCalendar(true);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return truncateToDay(cal);
    }

//======================================================================================================
// CALCULATIONS
//======================================================================================================

    @Nullable
    public static Pair<Integer, Integer> computeAgePair(@NonNull String yob, String mob, String dob) {
        // With no month or day, only whole years are given: a birth year of 1990 in 2024 yields
        // (34, 0), while a birth year equal to or after the current year leaves the result null.
        // Any exception, such as non-numeric text or an invalid date from LocalDate.of, makes the
        // method return null.
        Pair<Integer, Integer> result = null;
        try {
            if (TextUtils.isEmpty(mob) || TextUtils.isEmpty(dob)) {
                int yearBorn = Integer.parseInt(yob);
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                if (curYear > yearBorn) {
                    result = new Pair<>(curYear - yearBorn, 0);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // java.time is available only on API 26 and up; older devices use
                // computeYearMonthPeriod, which applies the same day-of-month rule to the month
                // count.
                LocalDate now = LocalDate.now();
                Period p = periodBetween(yob, mob, dob, now);
                result = new Pair<>(p.getYears(), p.getMonths());
            } else {
                Calendar now = Calendar.getInstance();
                result = computeYearMonthPeriod(yob, mob, dob, now);
            }
        } catch (Exception e) {
            e.toString();
            return null;
        }
        return result;
    }

    @VisibleForTesting
    public static Pair<Integer, Integer> computeYearMonthPeriod(@NonNull String yob, @NonNull String mob,
                                                                @NonNull String dob, @NonNull Calendar now) {
        // Month strings are 1-based, so the Calendar month is shifted up by one to match them
        // before both dates become month indexes.
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1; //0-indexed months lulz
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int year = Integer.parseInt(yob);
        int month = Integer.parseInt(mob);
        int day = Integer.parseInt(dob);
        int deltaDay = nowDay - day;
        // For birth 1990-08-20 and now 2024-03-10: the indexes are 24290 and 23887, so the delta
        // is 403; since the day difference is -10, the delta drops to 402, giving 33 years and 6
        // months.
        long deltaMonth = toMonthIndex(nowYear, nowMonth) - toMonthIndex(year, month);
        // make month difference accurate to day by adjusting by dates
        if (deltaMonth > 0 && deltaDay < 0) {
            deltaMonth--;
        } else if (deltaMonth < 0 && deltaDay > 0) {
            deltaMonth++;
        }
        // The cast applies to deltaMonth before the division, and with a long month count the int
        // cast is the same either way for realistic dates.
        int years = (int) deltaMonth / 12;
        int months = (int) (deltaMonth % 12);
        return new Pair<>(years, months);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @VisibleForTesting
    public static Period periodBetween(@NonNull String yob, @NonNull String mob, @NonNull String dob, @NonNull LocalDate now) {
        // LocalDate.of throws a DateTimeException for values such as month 13 or Feb 30;
        // computeAgePair catches it and returns null.
        LocalDate birthdate = LocalDate.of(Integer.parseInt(yob), Integer.parseInt(mob), Integer.parseInt(dob));
        Period p = Period.between(birthdate, now);
        return p;
    }

    public static int getAgeYears(@NonNull String yob, String mob, String dob) {
        Pair<Integer, Integer> pair = computeAgePair(yob, mob, dob);
        // -1 marks an age that could not be computed, including a birth year that is not before
        // the current year.
        return null == pair || null == pair.getFirst() ? -1 : pair.getFirst();
    }

    public static int toMonthIndex(int year, int month) {
        // Month is 1-based here, so January 2024 maps to 24288 and December 2023 to 24287;
        // consecutive months always differ by one, even across a year boundary.
        return year * 12 + month - 1;
    }

    public static List<String> getDayOfWeekNames(boolean includeWeekend) {
        // without the weekend, the first and the last day of the week are left out
        int start = includeWeekend ? 0 : 1;
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so moving the start up by one and the
        // end down by one leaves Monday through Friday.
        int end = includeWeekend ? 0 : -1;
        List<String> dayNames = getCalendarDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, start, end);
        return dayNames;
    }

    public static Date getRangeEnd(DateRange range) {
        // With no range, the end is midnight today in PST8PDT.
        if (range == null) return startOfDay(getCurrentDate());
        DateRangeType2 type = range.getType();
        if (type == DateRangeType2.CUSTOM) return range.getEndDate(true);
        // getRangeStart with YEAR_LAST falls through to getPeriodEnd, which returns Dec 31 of the
        // previous year at midnight.
        if (type == DateRangeType2.YEAR_LAST) return getRangeStart(range.getType());
        if (type == DateRangeType2.MONTH_LAST) {
            // last day of the previous month
            Calendar cal = getCalendar(true);
            // Moving back the month before reading getActualMaximum makes the maximum belong to
            // the target month; from Mar 31 the add clamps to the last day of February, and then
            // the day is set to 28 or 29.
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            return truncateToDay(cal);
        }
        if (type == DateRangeType2.MONTH_LAST_LAST) {
            // last day of the month before the previous one
            Calendar cal = getCalendar(true);
            cal.add(Calendar.MONTH, -2);
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            return truncateToDay(cal);
        }
        //default: treat as if today is end
        return startOfDay(getCurrentDate());
    }

    public static Date getRangeStartDate(DateRange range) {
        // Types not handled below, such as SINCE_INCEPTION, return null as well.
        if (range == null) return null;
        DateRangeType2 type = range.getType();
        if (type == DateRangeType2.CUSTOM) return range.getStartDate(true);

        if (type == DateRangeType2.MONTH_THIS) {
            Calendar cal = getCalendar(true);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            return truncateToDay(cal);
        }

        if (type == DateRangeType2.MONTH_LAST) {
            // first day of the previous month
            Calendar cal = getCalendar(true);
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            return truncateToDay(cal);
        }

        if (type == DateRangeType2.MONTH_LAST_LAST) {
            // first day of the month before the previous one
            Calendar cal = getCalendar(true);
            cal.add(Calendar.MONTH, -2);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            return truncateToDay(cal);
        }

        // getDaysAgo(90) moves back 89 days, so the span from that day through today, counted
        // inclusively, is 90 days.
        if (type == DateRangeType2.DAYS_90) return startOfDay(DateUtils2.getDaysAgo(90));

        if (type == DateRangeType2.YEAR_THIS) {
            Calendar cal = getCalendar(true);
            cal.set(Calendar.DAY_OF_YEAR, 1);
            return truncateToDay(cal);
        }

        if (type == DateRangeType2.YEAR_LAST) {
            Calendar cal = getCalendar(true);
            cal.add(Calendar.YEAR, -1);
            cal.set(Calendar.DAY_OF_YEAR, 1);
            return truncateToDay(cal);
        }
        // one year back, starting the day after today's date a year ago
        if (type == DateRangeType2.ONE_YEAR) {
            Calendar cal = getCalendar(true);
            cal.add(Calendar.YEAR, -1);
            // From 2024-06-10 this gives 2023-06-11, so the range ending today covers one year of
            // days without repeating the anniversary date.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            return truncateToDay(cal);
        }
        return null;
    }

    public static int getRangeDayCount(DateRange range) {
        // The count is inclusive: a range whose start and end are the same day gives 1.
        return getDaysBetween(getRangeStartDate(range), getRangeEnd(range), true);
    }

    public static List<String> getCalendarDisplayNames(int field, int style, int plusStart, int plusEnd) {
        Calendar cal = DateUtils2.getCalendar(false);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Day 1 is set first so that stepping through months never tries a day such as Feb 31,
        // which the lenient calendar would roll into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // For MONTH this spans 0 through 11, giving 12 names; the names are always the long United
        // States English forms.
        int min = cal.getActualMinimum(field) + plusStart;
        int max = cal.getActualMaximum(field) + plusEnd;


        List<String> dayNames = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            cal.set(field, i);
            dayNames.add(cal.getDisplayName(field, Calendar.LONG, Locale.US));
        }
        return dayNames;
    }

    public static Date getRangeStart(DateRangeType2 range) {
        // Despite the name, these types give the last day of the current month, at midnight in
        // PST8PDT, and YEAR_THIS gives Dec 31 of the current year.
        if (range == DateRangeType2.MONTH_THIS ||
                range == DateRangeType2.DAYS_90 ||
                range == DateRangeType2.ONE_YEAR) {
            Calendar cal = getCalendar(true);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            return truncateToDay(cal);
        }
        if (range == DateRangeType2.YEAR_THIS) {
            Calendar cal = getCalendar(true);
            cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
            return truncateToDay(cal);
        }
        //else range == DateRangeType2.MONTH_LAST ||
        // range == DateRangeType2.MONTH_LAST_LAST
        // ||  range == DateRangeType2.YEAR_LAST
        return getPeriodEnd(range, true);
    }

    public static boolean isToday(Date date) {
        Date today = getCurrentDate();
        boolean isToday = areSameDay(date, today);
        return isToday;
    }

    public static boolean areSameDay(Date a, Date b) {

        // Both null is treated as a caller error, while exactly one null simply means the days
        // differ.
        if (a == null && b == null) {
            throw new IllegalArgumentException("Date parameters cannot be both be null");
        }
        if ((a == null && b != null) || (a != null && b == null)) {
            return false;
        }
        // Unlike the range math, these calendars use the default zone, so the day is the device's
        // local calendar day.
        Calendar day1 = Calendar.getInstance();
        day1.setTime(a);
        Calendar day2 = Calendar.getInstance();
        day2.setTime(b);

        return isSameDay(day1, day2);
    }

    public static boolean areSameMonth(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }

        // One calendar is reused for both dates; month and year are read out before the second
        // setTime overwrites it.
        Calendar month1 = Calendar.getInstance();
        month1.setTime(a);
        int monthA = month1.get(Calendar.MONTH);
        int yearA = month1.get(Calendar.YEAR);

        month1.setTime(b);
        int monthB = month1.get(Calendar.MONTH);
        int yearB = month1.get(Calendar.YEAR);
        return ((yearA == yearB) && (monthA == monthB));
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("Calendar parameter cannot be null");
        }

        // Day-of-year is compared together with year and era, so the same day in different years
        // never matches; each calendar is read in its own zone.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static String formatDate(int month, int day, int year, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // The month is 1-based here and turned into Calendar's 0-based value; seconds and
        // milliseconds keep the current clock values, which only matters to patterns that show
        // them.
        calendar.set(year, month - 1, day, 0, 0);
        return formatDate(calendar.getTime(), pattern, false);
    }

    public static String getRelativeDayLabel(Resources resources, long timeMillis) {
        Calendar calendar = getCalendar(false);
        Calendar targetCal = getCalendar(false);
        targetCal.setTimeInMillis(timeMillis);
        Date currentDate = calendar.getTime();
        Date targetDate = targetCal.getTime();
        // The day gap is counted on PST8PDT calendar days, even though both calendars are in the
        // default zone.
        int daysBetween = getDaysBetween(targetDate, currentDate, false);
        if (daysBetween == 0) {
            //go ten minutes into future and compare
            targetCal.add(Calendar.MINUTE, 10);
            if (calendar.before(targetCal)) {
                return TextFormatter.getString(StringResources.just_now);
            }
            return TextFormatter.getString(StringResources.today);
        }

        if (daysBetween == 1) {
            return TextFormatter.getString(StringResources.yesterday);
        }
        // Gaps of 2 to 10 days use the "n days ago" text; larger gaps fall back to the M/d/yyyy
        // date in the default zone.
        if (daysBetween <= 10) {
            return TextFormatter.getFormattedString(StringResources.n_days_ago, daysBetween);
        }
        return formatLocalDate(new Date(timeMillis));
    }

    public static Date getCurrentRollDate() {
        Calendar calendar = getCalendar(true);
        //roll the year forward by 100
        calendar.roll(Calendar.YEAR, 100);
        return calendar.getTime();
    }

    @NonNull
    public static List<Date> getWeekdayDates(int day, @Nullable Date endDate) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = getCalendar(false);
        if (null != endDate) {
            calendar.setTime(endDate);
        }
        // This moves to the given weekday inside the calendar's current week, which may be before
        // or after the start date, depending on the locale's first day of week.
        calendar.set(Calendar.DAY_OF_WEEK, day);

        // One pass per seven days of the starting year, so a 365-day year gives 53 candidates;
        // with an end date, candidates before it are dropped, so a weekday that landed earlier in
        // the week is skipped and the list starts a week later.
        for (int i = 0, n = calendar.getActualMaximum(Calendar.DAY_OF_YEAR); i < n; i += 7) {
            if (null != endDate) {
                if (calendar.getTime().after(endDate) || calendar.getTime().equals(endDate)) {
                    dates.add(calendar.getTime());
                }
            } else {
                dates.add(calendar.getTime());
            }
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        return dates;
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        if (calendar == null) return "";
        // The text uses the calendar's own zone and English month and day names; a null calendar
        // gives an empty string.
        return formatDate(calendar.getTime(), pattern, calendar.getTimeZone().getID(), Locale.ENGLISH);
    }

//======================================================================================================
// REGULAR DATE FORMATS, PARSING ETC
//======================================================================================================

    public static String getRelativeTimeAgo(long dateInMilliseconds, boolean enableDateFormatCheck) {

        // The same-day test uses default-zone calendars, while the minute and hour counts come
        // from the raw millisecond gap, truncated by integer division.
        Calendar currentDateCal = getCalendar(false);
        Calendar givenDateCal = getCalendar(false);
        givenDateCal.setTimeInMillis(dateInMilliseconds);
        Date givenDate = new Date(dateInMilliseconds);
        Date currentDate = new Date();
        long timeDiff = currentDate.getTime() - givenDate.getTime();
        int min = (int) (timeDiff / 1000 / 60);
        int hr = (int) (timeDiff / 1000 / 60 / 60);

        if (isSameDay(currentDateCal, givenDateCal)) {
            return formatDate(givenDate, "h:mm aa", false);
        } else if (!enableDateFormatCheck || hr >= 24) {
            return formatLocalDate(givenDate);
        } else if (min <= 60) {
            // A future time gives a gap of zero or less and also reads "Less than a minute ago";
            // exactly 60 minutes still reads "60 minutes ago".
            if (min <= 0)
                return "Less than a minute ago";
            else if (min == 1)
                return "1 minute ago";
            else
                return min + " minutes ago";
        } else if (hr > 0)
            if (hr == 1)
                return "1 hour ago";
            else
                return hr + " hours ago";
        else
            return "Less than a hour ago";
    }

    public static int getFullYearsBetween(Date begin, Date end) {
        Calendar cal = getCalendar(true);
        cal.setTime(end);
        int endYear = cal.get(Calendar.YEAR);
        int endMonth = cal.get(Calendar.MONTH);
        int endDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(begin);
        int startYear = cal.get(Calendar.YEAR);
        int startMonth = cal.get(Calendar.MONTH);
        int startDay = cal.get(Calendar.DAY_OF_MONTH);

        // This holds whole years despite the name: begin 2000-06-15 and end 2024-06-14 give 24
        // here, and because the start day is later in the same month, the method returns 23.
        int months = endYear - startYear;

        if (startMonth > endMonth || (startMonth == endMonth && startDay > endDay)) {
            return months - 1;
        }

        return months;
    }

    public static int getMonthsBetween(Date begin, Date end) {
        Calendar cal = getCalendar(true);
        cal.setTime(end);
        int endYear = cal.get(Calendar.YEAR);
        int endMonth = cal.get(Calendar.MONTH);

        cal.setTime(begin);
        int startYear = cal.get(Calendar.YEAR);
        int startMonth = cal.get(Calendar.MONTH);

        // Days are ignored and the order of the dates does not matter: Jan 31 to Feb 1 gives 1,
        // and so does Feb 1 to Jan 31.
        int months = Math.abs((endYear * 12 + endMonth) - (startYear * 12 + startMonth));

        return months;
    }

    public static int getDaysBetween(Date startDate, Date endDate, boolean isInclusive) {
        Calendar cal = getCalendar(true);

        cal.setTime(endDate);
        int endYear = cal.get(Calendar.YEAR);
        int endDay = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTime(startDate);
        int startYear = cal.get(Calendar.YEAR);
        int startDay = cal.get(Calendar.DAY_OF_YEAR);

        // Example across years: start Dec 30, 2023 (day 364) and end Jan 2, 2024 (day 2); the loop
        // adds 365 - 364 = 1, then the end day makes 3, or 4 inclusive. The loop runs only when
        // the start year is before the end year.
        int days = 0;
        if (startYear == endYear) {
            days = (endDay - startDay);
        } else {
            for (int i = startYear; i < endYear; i++) {
                // The calendar still holds the start date, so setting each year in turn lets
                // getActualMaximum return 365 or 366 for that year.
                cal.set(Calendar.YEAR, i);
                int maxDays = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
                if (i == startYear) {
                    maxDays -= startDay;
                }
                days += maxDays;
            }
            days += endDay;
        }

        if (isInclusive) {
            days++;  //inclusive, add a day.
        }

        return days;
    }

    public static List<Date> getDatesInRange(Date startDate, Date endDate, boolean isDaily, boolean isCustomRange, DateRange dateRange) {
        List<Date> dates = new ArrayList<>();
        if (startDate == null || endDate == null) {
            return dates;
        }

        int incVal = isDaily ? Calendar.DAY_OF_MONTH : Calendar.MONTH;

        Calendar cal = getCalendar(true);
        // The list always starts at the first of the start date's month, at midnight in PST8PDT,
        // in daily mode too.
        Date currentDate = getFirstOfMonth(startDate);

        Date endRange;
        if (!isCustomRange) {
            endRange = startOfDay(endDate);
        } else {
            endRange = dateRange.getCurrentEndDate();
        }

        while (true) {
            if (currentDate.compareTo(endRange) <= 0) {
                dates.add(currentDate);
                cal.setTime(currentDate);
                cal.add(incVal, 1);
                currentDate = cal.getTime();
                // In monthly mode, reaching the end exactly stops the loop before the end is
                // added: start Mar 15 and end May 1 give Mar 1 and Apr 1; daily mode goes on and
                // includes the end.
                if (currentDate.compareTo(endRange) == 0) {

                    if (!isDaily) {
                        break;
                    }
                }

            } else {
                break;
            }

        }
        return dates;
    }

    public static String formatLocalDate(Date date) {
        return formatShortDate(date, false);
    }

    public static String formatShortDate(Date date, boolean isUtc) {
        // Month and day have no leading zeros, so June 5 becomes "6/5/2024".
        return formatDate(date, "M/d/yyyy", isUtc);
    }

    public static String formatShortDateUtc(Date date) {
        return formatShortDate(date, true);
    }

    public static String formatMonthYear(Date date) {
        return formatDate(date, "MMMM yyyy", true);
    }

    public static String formatIsoDate(Date date) {
        return formatDate(date, "yyyy-MM-dd", true);
    }

    public static String formatDate(Date date, String format, boolean isUtc) {
        if (date == null) return "";
        // Only the zone ID of the chosen calendar is passed on, either PST8PDT or the default
        // zone.
        return formatDate(date, format, getCalendar(isUtc).getTimeZone().getID());
    }

    public static String formatDate(Date date, String format, String timeZone) {
        if (date == null) return "";
        return formatDate(date, format, timeZone, null);
    }

    public static String formatDate(Date date, String format, String timeZone, Locale locale) {
        if (date == null) return "";

        SimpleDateFormat dateFormat = createDateFormat(timeZone, format, locale);
        return dateFormat.format(date);
    }

    public static SimpleDateFormat createDateFormat(String timeZone, String format, Locale locale) {
        SimpleDateFormat dateFormat;
        if (locale == null) {
            // With no locale, the formatter uses the default locale for month names and markers.
            dateFormat = new SimpleDateFormat(format);
        } else {
            dateFormat = new SimpleDateFormat(format, locale);
        }
        // The formatter's calendar fixes the zone it formats and parses in; TimeZone.getTimeZone
        // returns GMT for an ID it does not know.
        dateFormat.setCalendar(getCalendarForZone(timeZone));

        if(!AppLauncher.isDefaultBrand())
            applyAmPmSymbols(dateFormat);
        return dateFormat;
    }

    /**
     * Uses lowercase "a.m."/"p.m." markers.
     */
    public static void applyAmPmSymbols(SimpleDateFormat dateFormat) {
        // New symbols come from the default locale, so after this call month and day names follow
        // the default locale even when createDateFormat was given another one.
        DateFormatSymbols symbols = new DateFormatSymbols();
        symbols.setAmPmStrings(AM_PM_STRINGS);
        dateFormat.setDateFormatSymbols(symbols);
    }

    public static Date getDateDaysBefore(Date date, int days) {
        // Counts above one move back days - 1, so 7 gives the date 6 days earlier, a 7-day
        // inclusive span; 1 and 0 move back 1 and 0 days.
        int subDays = days > 1 ? days - 1 : days;
        Calendar cal = getCalendar(true);
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, -subDays);
        return cal.getTime();
    }

    public static Date truncateToDay(Calendar calendar) {
        // The passed calendar is changed in place; callers that keep using it afterwards see
        // midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getDaysAgo(int days) {
        // Same rule as getDateDaysBefore, counted from now, with the current time of day kept.
        int subDays = days > 1 ? days - 1 : days;
        Calendar cal = getCalendar(true);
        cal.add(Calendar.DAY_OF_YEAR, -subDays);
        return cal.getTime();
    }

    public static Date getYearsAgo(int years) {
        Calendar cal = getCalendar(true);
        // Calendar.add clamps Feb 29 to Feb 28 when the target year has no leap day.
        cal.add(Calendar.YEAR, -years);
        return cal.getTime();
    }

    public static int getCalendarField(Date date, int field) {
        // The field is read in the default zone, not PST8PDT.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(field);
    }

    public static Date parseIsoDate(String dateString) {
        // Parsing is lenient and in PST8PDT, so "2024-02-30" is accepted and rolls into March;
        // null input or unparseable text gives null.
        return parseDateWithUtcFlag(dateString, "yyyy-MM-dd", true);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }


    /**
     * The labels are cached in a static field on first call, so the resources in effect then fix
     * the text for the life of the process. List order matches DateRangeType2 ordinal order;
     * MONTH_LAST_LAST is shown as its month and year and is not cached, and the types after
     * CUSTOM take its label.
     */
    public static String getRangeLabel(Context context, DateRangeType2 rangeType) {
        // The labels are filled on the first call and reused by every later call.
        if (rangeLabels == null) {
            context.getResources();
            rangeLabels = Arrays.asList(TextFormatter.getString(StringResources.daterangevalue_this_month),
                    TextFormatter.getString(StringResources.daterangevalue_last_month),
                    TextFormatter.getFormattedString(StringResources.daterangevalue_n_days, 90),
                    TextFormatter.getString(StringResources.daterangevalue_1_year),
                    TextFormatter.getString(StringResources.daterangevalue_this_year),
                    TextFormatter.getString(StringResources.daterangevalue_last_year),
                    TextFormatter.getString(StringResources.daterangevalue_since_inception),
                    TextFormatter.getString(StringResources.daterangevalue_custom)
            );
        }

        if (rangeType == DateRangeType2.MONTH_LAST_LAST) {
            return formatMonthYear(getRangeStartDate(new DateRange(DateRangeType2.MONTH_LAST_LAST)));
        }
        // Ordinals past the end of the list clamp to its last entry, the custom label.
        return rangeLabels.get(Math.min(rangeType.ordinal(), rangeLabels.size() - 1));
    }

    @Nullable
    public static String reformatDate(String dateStr, final String fromPattern, final String toPattern, String timeZoneId) {
        // Parsing is strict and uses the same zone as the output, so only the pattern changes;
        // null input or a parse failure gives null.
        final SimpleDateFormat outStream = createDateFormat(timeZoneId, toPattern, null);
        final Date inDate = parseDateWithFormat(dateStr, fromPattern, timeZoneId, false);
        return inDate == null ? null : outStream.format(inDate);
    }

    public static String formatTimestamp(long seconds) {
        Calendar calendar = getCalendar(false);
        Calendar targetCal = getCalendar(false);
        // The value is used as epoch milliseconds; a time from today in the default zone shows
        // only the clock time, and any other day adds the short date.
        targetCal.setTimeInMillis(seconds);
        Date targetDate = new Date(seconds);
        if (isSameDay(calendar, targetCal)) {
            return formatDate(targetDate, "h:mm aa", false);
        } else {
            return formatDate(new Date(seconds), "M/d/yy h:mm aa", false);
        }
    }

    public static Date parseDateInZone(String dateStr, String pattern, String timeZoneId) {
        // Parsing here is lenient, unlike reformatDate.
        return parseDateWithFormat(dateStr, pattern, timeZoneId, true);
    }

    public static Date parseDateWithUtcFlag(String dateStr, String pattern, boolean isTimeZoneUtc) {
        return parseDateInZone(dateStr, pattern, getCalendar(isTimeZoneUtc).getTimeZone().getID());
    }

    public static Date parseDateWithFormat(String dateStr, final String pattern, String timeZoneId, boolean lenient) {
        if (dateStr == null) return null;
        try {
            SimpleDateFormat inStream = createDateFormat(timeZoneId, pattern, null);
            inStream.setLenient(lenient);
            // Only ParseException is caught; a null pattern or other errors still reach the
            // caller.
            return inStream.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatNow(final String pattern, boolean isTimeZoneUtc) {
        Calendar cal = getCalendar(isTimeZoneUtc);
        // The current instant is formatted in the chosen zone with the default locale.
        return formatDate(cal.getTime(), pattern, cal.getTimeZone().getID());
    }

    public static String getRangeDisplayName(Context context, DateRange range) {
        DateRangeType2 type = range.getType();
        // Custom ranges are matched by month against the presets in the order shown, and the first
        // match gives the label.
        if (type == DateRangeType2.CUSTOM) {
            // determine if range is equivalent to a pre-defined range
            if (DateUtils2.isSameRange(range, new DateRange(DateRangeType2.MONTH_THIS))) {
                return DateUtils2.getRangeLabel(context, DateRangeType2.MONTH_THIS);
            } else if (DateUtils2.isSameRange(range, new DateRange(DateRangeType2.MONTH_LAST))) {
                return DateUtils2.getRangeLabel(context, DateRangeType2.MONTH_LAST);
            } else if (DateUtils2.isSameRange(range, new DateRange(DateRangeType2.YEAR_THIS))) {
                return DateUtils2.getRangeLabel(context, DateRangeType2.YEAR_THIS);
            } else if (DateUtils2.isSameRange(range, new DateRange(DateRangeType2.YEAR_LAST))) {
                return DateUtils2.getRangeLabel(context, DateRangeType2.YEAR_LAST);
            } else {

                // format as: "Jan'17 - Jun'17"
                Date startDate = range.getStartDate(false);
                Date endDate = range.getEndDate(false);
                // Doubled single quotes in the pattern give a literal apostrophe, and the dates
                // are shown in the default zone.
                String dateRange = formatDate(startDate, "MMM''yy", false) + " - " + formatDate(endDate, "MMM''yy", false);
                return dateRange;
            }
        } else {
            return DateUtils2.getRangeLabel(context, type);
        }
    }

    public static Calendar getCalendarForZone(String timeZoneId) {
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }

    public static String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /*
     * Midnight of the given date in the Pacific time zone.
     */
    public static Date startOfDay(Date date) {

        if (date == null) return null;
        // The midnight is taken in PST8PDT, so an instant that is already the next day there maps
        // to that next day.
        Calendar cal = getCalendar(true);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date result = new Date(cal.getTime().getTime());
        return result;
    }

    public static List<String> getMonthNames() {
        // Gives January through December, in Calendar's 0-based month order.
        List<String> monthNames = getCalendarDisplayNames(Calendar.MONTH, Calendar.LONG, 0, 0);
        return monthNames;
    }

    public static String getRelativeTime(long dateInMilliseconds) {
        // With the check off, dates from other days always show M/d/yyyy and the "ago" texts never
        // appear.
        return getRelativeTimeAgo(dateInMilliseconds, false);
    }

    public static Date getPeriodEnd(DateRangeType2 dateType, boolean isTimeZoneUtc) {

        if (dateType == DateRangeType2.YEAR_LAST) {

            //should be on last day of last year, since 0-based months
            //so 11 = Dec, 0=Jan, etc
            Calendar lastMonth = getCalendar(true);
            // Calendar applies set fields together on the next add, so setting day 31 before the
            // month still gives Dec 31, which is then moved back one year.
            lastMonth.set(Calendar.DAY_OF_MONTH, 31);
            lastMonth.set(Calendar.MONTH, Calendar.DECEMBER);
            lastMonth.add(Calendar.YEAR, -1);
            // True returns midnight; false keeps the current time of day on that date.
            return isTimeZoneUtc ? truncateToDay(lastMonth) : lastMonth.getTime();
        }

        if (dateType == DateRangeType2.MONTH_LAST) {
            // last day of the previous month
            Calendar cal = getCalendar(true);
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            return isTimeZoneUtc ? truncateToDay(cal) : cal.getTime();
        }

        if (dateType == DateRangeType2.MONTH_LAST_LAST) {
            // last day of the month before the previous one
            Calendar cal = getCalendar(true);
            cal.add(Calendar.MONTH, -2);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            return isTimeZoneUtc ? truncateToDay(cal) : cal.getTime();
        }

        //default case, treat as if today is end.
        Date today = getCurrentDate();
        // Any other type ends today, either at midnight or at the current time.
        return isTimeZoneUtc ? DateUtils2.startOfDay(today) : today;
    }

    public static DateRange getComparisonRange(DateRange selectedDateRange) {
        DateRange comparisonRange = null;

        // A selection in the current month, judged by the months of its start and end, compares
        // with the MONTH_LAST preset.
        if (isSameRange(selectedDateRange, new DateRange(DateRangeType2.MONTH_THIS))) {
            comparisonRange = new DateRange(DateRangeType2.MONTH_LAST);
        } else if (isSingleMonthRange(selectedDateRange)) {
            // move back one month in time
            Calendar start = getCalendar(true);
            start.setTime(selectedDateRange.getStartDate(true));
            // Setting day 1 before stepping back keeps the start on the first of the prior month:
            // a start of 2024-03-31 becomes 2024-03-01, then 2024-02-01, with the end at
            // 2024-02-29.
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, -1);

            Date selectedRangeStart = truncateToDay(start);

            // end on the last day of that month
            start.set(Calendar.DAY_OF_MONTH, start.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date selectedRangeEnd = truncateToDay(start);

            // construct the comparison range
            comparisonRange = new DateRange(selectedRangeStart, selectedRangeEnd);
        }

        // Null when the selection is neither this month nor a single month, such as a year range.
        return comparisonRange;
    }

    // The names that callers use for the helpers above.
    public static String formatDateWithUtcFlag(Date date, String format, boolean isUtc) {
        return formatDate(date, format, isUtc);
    }

    public static boolean isSameMonth(Date a, Date b) {
        return areSameMonth(a, b);
    }

    public static Date normalizeDay(Date date) {
        return startOfDay(date);
    }

    public static Date getTodayDate() {
        return getCurrentDate();
    }

    public static String convertDateToFormattedString(Calendar calendar, String format, boolean isUtc) {
        // Only the calendar's instant is used; its own zone is ignored, unlike in formatCalendar.
        return formatDate(calendar.getTime(), format, isUtc);
    }

    public static String formatDate(Date date) {
        // Shows M/d/yyyy in the default zone.
        return formatLocalDate(date);
    }

    public static boolean isSameDay(Date a, Date b) {
        return areSameDay(a, b);
    }

    public static Date getRangeStart(DateRange range) {
        // Unlike getRangeStart(DateRangeType2), which returns end-of-period dates, this overload
        // gives the range's actual start, or null for types without one.
        return getRangeStartDate(range);
    }

    public static String convertDateToFormattedString(Date date, String format, boolean isUtc) {
        return formatDate(date, format, isUtc);
    }
}
