/*
 * Checks DateUtils2's comparison ranges, DateRange's day counts, Person's cap on retirement age
 * from a birthday, DemoMode's shifting of transaction dates, and the date picker's year bounds.
 * Expected dates come from DateUtils2.getCalendar(true), the same calendar the code under test
 * reads, so they compare equal to its results. Demo mode is a shared flag, so it is turned off
 * after every test.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.component.datepicker.PWDatePickerConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.helpers.DateRange.DateRangeType2;

/**
 * The date rules that the cash-flow comparison, the history charts, the planner's age limits and
 * the demo data rest on. Dates are Pacific days, as DateUtils2 reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    /**
     * clear() zeroes the time fields before the date is set, so two calls for the same day give
     * equal Dates. The month is the zero-based Calendar constant.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        Calendar cal = DateUtils2.getCalendar(true);
        cal.clear();
        cal.set(year, month, dayOfMonth);
        return cal.getTime();
    }

    /**
     * The demo test turns demo mode on. Leaving it on would shift the dates every later
     * transaction reports.
     */
    @After
    public void leaveDemo() {
        DemoMode.Companion.setDemoModeEnabled(false);
    }

    /**
     * March 1–31 of 2024 is compared with February 1–29, since 2024 is a leap year. A named range
     * like MONTH_THIS compares with MONTH_LAST by type. A range spanning two months has no
     * comparison and gives null.
     */
    @Test
    public void aSingleMonthIsComparedWithTheWholeMonthBefore() {
        DateRange march = new DateRange(day(2024, Calendar.MARCH, 1), day(2024, Calendar.MARCH, 31));
        DateRange february = DateUtils2.getComparisonRange(march);
        assertEquals(day(2024, Calendar.FEBRUARY, 1), february.getStartDate(true));
        assertEquals(day(2024, Calendar.FEBRUARY, 29), february.getEndDate(true));

        assertEquals(DateRangeType2.MONTH_LAST, DateUtils2.getComparisonRange(new DateRange(DateRangeType2.MONTH_THIS)).getType());
        assertNull(DateUtils2.getComparisonRange(new DateRange(day(2024, Calendar.FEBRUARY, 1), day(2024, Calendar.MARCH, 31))));
    }

    @Test
    public void aRangeAcrossNewYearCountsEveryDayOnce() {
        // Both ends count: Dec 30, Dec 31, Jan 1 and Jan 2 make 4 days, and all of 2024 makes 366.
        assertEquals(4, new DateRange(day(2023, Calendar.DECEMBER, 30), day(2024, Calendar.JANUARY, 2)).getDayCount());
        assertEquals(366, new DateRange(day(2024, Calendar.JANUARY, 1), day(2024, Calendar.DECEMBER, 31)).getDayCount());
    }

    @Test
    public void theBirthdayGivesTheAgeInYearsThatRaisesTheRetirementAgeLimit() {
        FormField birthday = new FormField();
        // The birthday is January 1 of the year 85 years back, so on any run date the age is
        // exactly 85. The cap written into the retirement-age part is that age plus the offset.
        String[][] values = {{"birthday.year", Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 85)},
                {"birthday.month", "1"}, {"birthday.day", "1"}};
        for (String[] value : values) {
            FormFieldPart part = new FormFieldPart();
            part.id = value[0];
            part.value = value[1];
            birthday.parts.add(part);
        }
        FormField retirement = new FormField();
        FormFieldPart age = new FormFieldPart();
        age.id = Person.RETIREMENT_AGE;
        retirement.parts.add(age);

        // The birthday list passed also holds the retirement field, which is where the
        // RETIREMENT_AGE part is found and its maxValue set.
        Person.updateMaxRetirementAge(birthday, Arrays.asList(birthday, retirement), null);
        assertEquals(85 + Person.EMPOWER_MAX_RETIREMENT_AGE_OFFSET, (int) age.maxValue);
    }

    @Test
    public void demoDataDatesMoveSoThatTheDataStartsAtTheStartOfTheLast90Days() {
        Transaction first = new Transaction();
        first.transactionDate = "2013-10-03";
        Transaction tenDaysLater = new Transaction();
        tenDaysLater.transactionDate = "2013-10-13";
        Transaction real = new Transaction();
        real.transactionDate = "2013-10-13";

        // Before demo mode is on, a transaction reports its stored date unchanged.
        assertEquals(day(2013, Calendar.OCTOBER, 13), real.date());
        DemoMode.Companion.setDemoModeEnabled(true);
        // In demo mode, 2013-10-03 maps to the first day of the last 90 days, and 2013-10-13 keeps
        // its ten-day gap after it. The expected date adds ten calendar days, not a fixed number
        // of milliseconds, so a daylight-saving change inside the window does not move it off
        // midnight.
        Date start = new DateRange(DateRangeType2.DAYS_90).getStartDate(true);
        assertEquals(start, first.date());
        Calendar expected = DateUtils2.getCalendar(true);
        expected.setTime(start);
        expected.add(Calendar.DATE, 10);
        assertEquals(expected.getTime(), tenDaysLater.date());
    }

    @Test
    public void theDatePickerReachesAHundredYearsBackAndAhead() {
        // The picker's minimum and maximum dates are read back as years and checked against the
        // current year minus and plus 100.
        PWDatePickerConfiguration picker = new PWDatePickerConfiguration();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year - 100, DateUtils2.getCalendarField(picker.getMinimumDate(), Calendar.YEAR));
        assertEquals(year + 100, DateUtils2.getCalendarField(picker.getMaximumDate(), Calendar.YEAR));
    }
}
