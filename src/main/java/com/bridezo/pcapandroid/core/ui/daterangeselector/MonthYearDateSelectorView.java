/*
 * Shows a month dropdown and a year dropdown, each under its own label, and keeps the chosen month
 * and year in fields. The year list runs from an earliest year up to the current calendar year.
 * When the current year is picked, the month list stops at the current month. A user pick goes
 * through onItemSelected into setMonth or setYear. onDateChanged runs only when that pick changes
 * the stored month or year.
 */
package com.bridezo.pcapandroid.core.ui.daterangeselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

/**
 * A view class that has two dropdowns, one for month and one for year, used
 * to select a particular month and year value.
 */
public class MonthYearDateSelectorView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    protected Context context;
    protected int currentMonth;
    protected int currentYear;
    /**
     * Zero-based month index, as in Calendar.MONTH, and also the month spinner position.
     */
    protected int selectedMonth;
    protected int selectedYear;
    /**
     * Starts at 0. setYear computes the year spinner position as selectedYear - earliestYear, so
     * setEarliestYear must be called first to fill the year list and set the offset.
     */
    protected int earliestYear;
    protected List<String> monthNames;
    protected PCSpinner monthSpinner;
    protected PCSpinner yearSpinner;
    public Runnable onDateChanged;

    public MonthYearDateSelectorView(Context context) {
        super(context);

        Calendar calendar = DateUtils2.getCalendar(false);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);

        this.context = context;

        setOrientation(VERTICAL);

        monthNames = DateUtils2.getMonthNames();

        int spacing = Dimens.Companion.getSpacing(context);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(HORIZONTAL);
        DefaultTextView monthText = new DefaultTextView(context);
        monthText.setListSubLabelTextSize();
        monthText.setSubtitleTextColor();
        monthText.setText(TextFormatter.resolveStringRes(ResourceIds.month));
        textLayout.addView(monthText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        DefaultTextView yearText = new DefaultTextView(context);
        yearText.setListSubLabelTextSize();
        yearText.setSubtitleTextColor();
        yearText.setText(TextFormatter.resolveStringRes(ResourceIds.year));
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int yearMargin = spacing * 2;
        params.setMargins(yearMargin, 0, 0, 0);
        textLayout.addView(yearText, params);
        addView(textLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout spinnersLayout = new LinearLayout(context);
        spinnersLayout.setOrientation(HORIZONTAL);
        monthSpinner = new PCSpinner(context);
        monthSpinner.setId(IdRes2.date_range_month_spinner);
        monthSpinner.setOnItemSelectedListener(this);
        params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Negative margins cancel the spinner's own padding so its content lines up with the month
        // label above it.
        params.setMargins(-monthSpinner.getPaddingLeft(), -monthSpinner.getPaddingTop(), -monthSpinner.getPaddingRight(), 0);
        spinnersLayout.addView(monthSpinner, params);
        yearSpinner = new PCSpinner(context);
        yearSpinner.setId(IdRes2.date_range_year_spinner);
        yearSpinner.setOnItemSelectedListener(this);
        params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Subtracting the left padding from yearMargin leaves the same visible gap as the year
        // label's margin.
        params.setMargins(yearMargin - yearSpinner.getPaddingLeft(), -yearSpinner.getPaddingTop(), -yearSpinner.getPaddingRight(), 0);
        spinnersLayout.addView(yearSpinner, params);
        addView(spinnersLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The old values are captured first, so the callback fires only on a real change. A
        // selection echoed back by setSelection inside setMonth or setYear hits their equality
        // guard and changes nothing.
        int month = getMonth();
        int year = getYear();
        if (parent.getId() == IdRes2.date_range_month_spinner) {
            setMonth(position);
        } else if (parent.getId() == IdRes2.date_range_year_spinner) {
            // Year positions are offsets from the earliest year: with earliest 2015, position 3
            // gives 2018.
            setYear(earliestYear + position);
        }

        if (onDateChanged != null && (month != getMonth() || year != getYear())) {
            onDateChanged.run();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sets the earliest year.
     */
    public void setEarliestYear(int earliestYear) {
        // Rebuilding only on a changed value keeps the spinner list from being reset by repeated
        // calls with the same year.
        if (this.earliestYear != earliestYear) {
            this.earliestYear = earliestYear;
            List<String> years = new ArrayList<String>();
            // The range is inclusive: earliest 2020 with current 2023 gives four entries. An
            // earliest year after the current year gives an empty list.
            for (int year = this.earliestYear; year <= currentYear; year++) {
                years.add(Integer.toString(year));
            }
            yearSpinner.setValues(years);
        }
    }

    /**
     * Sets the month.
     */
    public void setMonth(int month) {
        if (selectedMonth != month) {
            selectedMonth = month;
            monthSpinner.setSelection(selectedMonth);
        }
    }

    /**
     * Sets the year.
     */
    public void setYear(int year) {
        if (selectedYear != year) {
            selectedYear = year;
            List<String> months = new ArrayList<>();
            // For the current year the list is cut at the current month. With currentMonth 4 it
            // holds five names, January through May.
            if (selectedYear == currentYear) {
                for (int month = 0; month <= currentMonth; month++) {
                    months.add(monthNames.get(month));
                }
            } else {
                months.addAll(monthNames);
            }
            monthSpinner.setValues(months);
            // Moves the year spinner to match, using the same offset from earliestYear that
            // onItemSelected uses.
            yearSpinner.setSelection(selectedYear - earliestYear);
        }
    }

    /**
     * Getter for the month.
     *
     * @return Month
     */
    public int getMonth() {
        return selectedMonth;
    }

    /**
     * Getter for the year.
     *
     * @return Year
     */
    public int getYear() {
        return selectedYear;
    }
}
