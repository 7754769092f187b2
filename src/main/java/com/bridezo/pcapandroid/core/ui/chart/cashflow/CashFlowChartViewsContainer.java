/*
 * Stacks a yearly chart, a monthly chart and a loading spinner in one FrameLayout, with one chart
 * visible at a time: the DAY interval shows the monthly chart, any other interval the yearly one.
 * updateChart is the main entry point: it applies the filter type, interval and category,
 * refreshes the visible chart with the summaries, then chooses and applies a selected date. The
 * three setters return true only when the value changes; interval and filter changes also clear
 * annotations and data series from both charts. currentDateRange keeps the last range seen, so a
 * new range clears the selection on both charts.
 */
package com.bridezo.pcapandroid.core.ui.chart.cashflow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import java.util.Date;

import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.ViewHelper;

public class CashFlowChartViewsContainer extends FrameLayout {
    protected PCProgressBar loadingView;
    protected CashFlowMonthlyChart monthlyChart;
    /**
     * Stays null until the first getSelectedDate call, then holds a copy, so later changes to the
     * caller's DateRange object don't affect the comparison.
     */
    protected DateRange currentDateRange = null;
    protected TimeIntervalType timeIntervalType = TimeIntervalType.DAY;
    /**
     * -1 is the starting category id; changing it never clears chart data.
     */
    protected long transactionCategoryId = -1;
    protected TransactionFilterType transactionFilterType = TransactionFilterType.CashManager;
    protected CashFlowYearlyChart yearlyChart;

    public CashFlowChartViewsContainer(@NonNull Context context) {
        super(context);
        ViewHelper.setDefaultBackground(this);
        this.yearlyChart = new CashFlowYearlyChart(context);
        // The yearly chart starts hidden because the default interval is DAY.
        this.yearlyChart.setVisibility(View.GONE);
        addView(this.yearlyChart, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.monthlyChart = new CashFlowMonthlyChart(context);
        addView(this.monthlyChart, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.loadingView = new PCProgressBar(context);
        // The spinner starts still; displayLoader turns its animation on and off.
        this.loadingView.animate(false);
        // Added last so it draws above both charts; 150x150 px, centred.
        addView(this.loadingView, new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
    }

    public void displayLoader(boolean show) {
        this.loadingView.animate(show);
    }

    public CashFlowMonthlyChart getMonthlyChart() {
        return this.monthlyChart;
    }

    // Clears the selection on both charts when the date range changes
    public Date getSelectedDate(DateRange dateRange) {
        DateRange currentRange = this.currentDateRange;
        // On the first call currentDateRange is null, so both selections are cleared then too.
        if (currentRange == null || !currentRange.isSameRange(dateRange)) {
            this.monthlyChart.setSelectedDate(null, false);
            this.yearlyChart.setSelectedDate(null, false);
            this.currentDateRange = dateRange.copy();
        }
        // The date comes from whichever chart matches the current interval, which is also the
        // visible one.
        if (this.timeIntervalType == TimeIntervalType.DAY) {
            return this.monthlyChart.getSelectedDate();
        }
        return this.yearlyChart.getSelectedDate();
    }

    public TimeIntervalType getTimeIntervalType() {
        return this.timeIntervalType;
    }

    public long getTransactionCategoryId() {
        return this.transactionCategoryId;
    }

    public TransactionFilterType getTransactionFilterType() {
        return this.transactionFilterType;
    }

    public CashFlowYearlyChart getYearlyChart() {
        return this.yearlyChart;
    }

    public void setSelectedDate(Date date, boolean animated) {
        if (this.timeIntervalType == TimeIntervalType.DAY) {
            this.monthlyChart.setSelectedDate(date, animated);
        } else {
            this.yearlyChart.setSelectedDate(date, animated);
        }
    }

    public boolean setTimeIntervalType(TimeIntervalType timeIntervalType) {
        if (this.timeIntervalType != timeIntervalType) {
            this.timeIntervalType = timeIntervalType;
            // Both charts are cleared, not just the one being hidden, so neither holds data from
            // the old interval when it is shown again.
            this.yearlyChart.getChart().removeAllAnnotations(false);
            this.yearlyChart.getChart().removeAllDataSeries();
            this.monthlyChart.getChart().removeAllAnnotations(false);
            this.monthlyChart.getChart().removeAllDataSeries();
            if (this.timeIntervalType == TimeIntervalType.DAY) {
                this.yearlyChart.setVisibility(View.GONE);
                this.monthlyChart.setVisibility(View.VISIBLE);
            } else {
                this.yearlyChart.setVisibility(View.VISIBLE);
                this.monthlyChart.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    public boolean setTransactionCategoryId(long transactionCategoryId) {
        // Only stored; the new id takes effect on the next updateChart call.
        if (this.transactionCategoryId != transactionCategoryId) {
            this.transactionCategoryId = transactionCategoryId;
            return true;
        }
        return false;
    }

    public boolean setTransactionFilterType(TransactionFilterType transactionFilterType) {
        if (this.transactionFilterType != transactionFilterType) {
            this.transactionFilterType = transactionFilterType;
            // A new filter type clears both charts, like an interval change, but leaves visibility
            // as it is.
            this.yearlyChart.getChart().removeAllAnnotations(false);
            this.yearlyChart.getChart().removeAllDataSeries();
            this.monthlyChart.getChart().removeAllAnnotations(false);
            this.monthlyChart.getChart().removeAllDataSeries();
            return true;
        }
        return false;
    }

    public void updateChart(TransactionFilterType transactionFilterType, TimeIntervalType timeIntervalType, long transactionCategoryId, DateRange dateRange, TransactionSummaries transactionSummaries, TransactionSummaries comparisonSummaries) {
        // Filter and interval are applied before the data is loaded, since both setters clear the
        // charts and would otherwise wipe the new data. Only the interval's change flag is kept,
        // because it forces a new default selection below.
        setTransactionFilterType(transactionFilterType);
        boolean timeIntervalChanged = setTimeIntervalType(timeIntervalType);
        setTransactionCategoryId(transactionCategoryId);
        if (this.timeIntervalType == TimeIntervalType.DAY) {
            // The monthly chart also receives the comparison summaries and a false flag; the
            // yearly chart gets no comparison summaries.
            this.monthlyChart.updateChart(this.transactionFilterType, this.transactionCategoryId, dateRange, transactionSummaries, comparisonSummaries, false);
        } else {
            this.yearlyChart.updateChart(this.transactionFilterType, this.transactionCategoryId, dateRange, transactionSummaries);
        }
        // Read after updating so that a new date range first clears the old selection on both
        // charts.
        Date selectedDate = getSelectedDate(dateRange);
        // A changed interval drops any existing selection, even one that is still set. The
        // fallback is dateRange.getDate(true), cut to the start of its day unless the range is a
        // single month.
        if (timeIntervalChanged || selectedDate == null) {
            selectedDate = dateRange.getDate(true);
            if (!DateUtils2.isSingleMonthRange(dateRange)) {
                selectedDate = DateUtils2.startOfDay(selectedDate);
            }
        }
        // The chosen date is always applied with animation, to the chart that matches the
        // interval.
        setSelectedDate(selectedDate, true);
    }
}
