/*
 * Tests of the date-range picker list and of the bounds DateRange computes, with expected dates
 * built in the PST8PDT zone. The list tests place the view in a resumed activity, lay it out at
 * 1080 by 1920 and idle the main looper, so that RecyclerView has bound its rows before
 * findViewHolderForAdapterPosition is used. The date tests build expected midnights with day() and
 * compare them with getStartDate and getEndDate.
 */
package com.bridezo.pcapandroid.core.ui.daterangeselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.helpers.DateRange;
import app.helpers.DateRange.DateRangeType2;

/**
 * The range picker's rows and the dates each range stands for (the app reads them in Pacific time).
 */
@RunWith(RobolectricTestRunner.class)
public class DateRangeSelectionTest {

    /**
     * A fresh calendar at the current instant in the PST8PDT zone.
     */
    private static Calendar pacific() {
        return Calendar.getInstance(TimeZone.getTimeZone("PST8PDT"));
    }

    private static Date day(int year, int month, int dayOfMonth) {
        Calendar calendar = pacific();
        // clear() zeroes every field, so the result is midnight. month is zero-based, as in
        // Calendar.FEBRUARY.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar.getTime();
    }

    @Test
    public void tappingARowSelectsItsRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PWDateRangeSelectionListView listView = new PWDateRangeSelectionListView(activity);
        activity.setContentView(listView);
        List<String> selections = new ArrayList<>();
        // Records the name of each selection reported, to check there are no extra or missing
        // callbacks.
        listView.setOnDateRangeValueSelected(() -> {
            selections.add(listView.getSelectedDateRangeValue().name());
            return kotlin.Unit.INSTANCE;
        });
        Date today = new Date();
        listView.setData(Arrays.asList(DateRangeType2.MONTH_THIS, DateRangeType2.YEAR_LAST, DateRangeType2.CUSTOM),
                0, today, today, 2015);
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        // Runs posted work so the rows are bound; findViewHolderForAdapterPosition returns null
        // for an unbound position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateRangeType2.MONTH_THIS, listView.getSelectedDateRangeValue());

        RecyclerView recyclerView = (RecyclerView) listView.getChildAt(0);
        PWDateRangeSelectionListViewAdapter.PWDateRangeSelectionListItemView row =
                (PWDateRangeSelectionListViewAdapter.PWDateRangeSelectionListItemView)
                        recyclerView.findViewHolderForAdapterPosition(1).itemView;
        row.getTitleView().performClick();

        assertEquals(DateRangeType2.YEAR_LAST, listView.getSelectedDateRangeValue());
        // Exactly one callback: the initial MONTH_THIS selection was not reported.
        assertEquals(Arrays.asList("YEAR_LAST"), selections);
    }

    @Test
    public void throughFebruaryEndsOnItsLastDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PWDateRangeSelectionListView listView = new PWDateRangeSelectionListView(activity);
        activity.setContentView(listView);
        Date today = new Date();
        listView.setData(Arrays.asList(DateRangeType2.CUSTOM), 0, today, today, 2015);
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recyclerView = (RecyclerView) listView.getChildAt(0);
        MonthYearDateSelectorView through = ((PWDateRangeSelectionListViewAdapter.PWDateRangeSelectionCustomListItemView)
                recyclerView.findViewHolderForAdapterPosition(0).itemView).getToDateSelector();
        // February of last year. getActualMaximum gives 28, or 29 in a leap year.
        int lastYear = pacific().get(Calendar.YEAR) - 1;
        through.setYear(lastYear);
        through.setMonth(Calendar.FEBRUARY);
        // Fires the selector's change hook directly, as a change made through the selector would.
        through.onDateChanged.run();

        Calendar february = pacific();
        february.clear();
        february.set(lastYear, Calendar.FEBRUARY, 1);
        assertEquals(day(lastYear, Calendar.FEBRUARY, february.getActualMaximum(Calendar.DAY_OF_MONTH)),
                listView.getSelectedToDate());
    }

    @Test
    public void lastYearAndLastMonthCoverTheWholePeriod() {
        Calendar now = pacific();
        int lastYear = now.get(Calendar.YEAR) - 1;
        DateRange year = new DateRange(DateRangeType2.YEAR_LAST);
        assertEquals(day(lastYear, Calendar.JANUARY, 1), year.getStartDate(true));
        assertEquals(day(lastYear, Calendar.DECEMBER, 31), year.getEndDate(true));

        Calendar previous = pacific();
        // Subtracting a month rolls January back to December of the previous year, so y and m are
        // always last month's.
        previous.add(Calendar.MONTH, -1);
        int y = previous.get(Calendar.YEAR);
        int m = previous.get(Calendar.MONTH);
        DateRange month = new DateRange(DateRangeType2.MONTH_LAST);
        assertEquals(day(y, m, 1), month.getStartDate(true));
        assertEquals(day(y, m, previous.getActualMaximum(Calendar.DAY_OF_MONTH)), month.getEndDate(true));
    }

    @Test
    public void ninetyDaysStartEightyNineDaysBackSoTodayCounts() {
        Calendar start = pacific();
        // 89 days back plus today makes 90 days, counting today.
        start.add(Calendar.DAY_OF_YEAR, -89);
        Date expected = day(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        assertEquals(expected, new DateRange(DateRangeType2.DAYS_90).getStartDate(true));
    }

    @Test
    public void customRangeKeepsItsDatesAndTellsListenersOnlyOfRealChanges() {
        DateRange range = new DateRange(DateRangeType2.MONTH_THIS);
        List<String> events = new ArrayList<>();
        range.addPropertyChangeListener("hasChanged", event -> events.add(event.getPropertyName()));
        Date from = day(2021, Calendar.MARCH, 3);
        Date to = day(2021, Calendar.APRIL, 20);

        range.setCustomRange(from, to);
        // Equal dates in new Date instances must not fire a second hasChanged event.
        range.setCustomRange(day(2021, Calendar.MARCH, 3), day(2021, Calendar.APRIL, 20));

        assertEquals(1, events.size());
        assertEquals(DateRangeType2.CUSTOM, range.getType());
        assertEquals(from, range.getStartDate(true));
        assertEquals(to, range.getEndDate(true));
        // Overwrites the caller's Date after the call. The check below passes only if the range
        // does not share that instance.
        from.setTime(0);
        assertTrue(range.getStartDate(false).after(day(2021, Calendar.JANUARY, 1)));
    }

    @Test
    public void optionsSetAgainShowEveryRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        PWDateRangeSelectionListViewAdapter adapter = new PWDateRangeSelectionListViewAdapter();
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        Date today = new Date();
        for (List<DateRangeType2> options : Arrays.asList(Arrays.asList(DateRangeType2.MONTH_THIS),
                Arrays.asList(DateRangeType2.MONTH_THIS, DateRangeType2.YEAR_LAST, DateRangeType2.CUSTOM))) {
            // One option first, then three. Each call must leave exactly as many rows as options,
            // and 1920 pixels fits all three.
            adapter.setDateRangeOptions(options, 0, today, today, 2015);
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 1080, 1920);
            assertEquals(options.size(), recyclerView.getChildCount());
        }
    }
}
