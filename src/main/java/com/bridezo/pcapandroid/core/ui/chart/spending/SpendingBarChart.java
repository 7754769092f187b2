/*
 * Draws a bar chart of spending over a date range, with one bar per day for a single-month range
 * or one per month otherwise, under a cash-flow date range button and over a loading spinner.
 * updateChart is the main entry point: it chooses which summary feeds the bars (overall spending,
 * one category, or one merchant within a category), rebuilds the data points and x-axis ticks,
 * adds an average annotation, renders, and then restores or picks a selected bar. The selected
 * date and the last seen range are kept as fields so a selection survives redraws of the same
 * period. Taps on bars come back through the ChartDelegate callback and are passed on to the
 * registered selection delegate.
 */
package com.bridezo.pcapandroid.core.ui.chart.spending;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionTypeSummary;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import collection.DataPointList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import app.core.NumberFormatUtils;

import chart.style.ColorStyle;
import chart.style.LabelMode;

import com.bridezo.pcapandroid.R;
import app.resources.ResourceIds;

import app.chart.ChartType;

import annotation2.AnnotationPlacement;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.CashFlowSummaryBridge;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class SpendingBarChart extends RelativeLayout implements ChartDelegate {
    protected DefaultPCXYChart chart;
    /**
     * Key used to look up the single bar series that the constructor adds; every later lookup in
     * this class goes through it.
     */
    protected static String SPENDING_DATA_SERIES_ID = "SPENDING_DATA_SERIES_ID";
    protected TimeIntervalType timeIntervalType = TimeIntervalType.DAY;
    /**
     * Held as a clone of the caller's Date, so later changes to the caller's object do not move
     * the selection.
     */
    protected Date selectedDate = null;
    /**
     * Copy of the range last used by getSelectedDate, compared against each new range to decide
     * whether the selection still applies.
     */
    protected DateRange currentDateRange = null;
    protected PCProgressBar loadingView;

    public interface SpendingBarChartSelectionDelegate {
        void onSpendingarChartSelectionChanged(SpendingBarChart chart, Date selectedDate);
    }

    protected SpendingBarChartSelectionDelegate delegate = null;

    public SpendingBarChart(@NonNull Context context) {
        super(context);
        setId(R.id.budgeting_detail_chart);

        ViewHelper.setDefaultBackground(this);

        chart = new DefaultPCXYChart(context);
        // Bars use the dark neutral fill normally and the expense total color when selected; the
        // button gets a generated id so the chart can be laid out BELOW it.
        chart.setEmptyTouchClearsSelection(false);
        chart.setxAxisLabelDateFormat("d");
        chart.setIsMultiSelectionAllowed(false);
        chart.setIsSelectionTappable(false);
        chart.setDelegate(this);

        PWSmallDateRangeButton dateRangeButton = new PWSmallDateRangeButton(context);
        dateRangeButton.setId(View.generateViewId());
        dateRangeButton.setDateRangeType(DateRangeType.CASHFLOW, DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.CASHFLOW));

        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonLayoutParams.topMargin = Dimens.INSTANCE.getDoubleUnit(context);
        addView(dateRangeButton, buttonLayoutParams);

        ColorStyle negativeSeriesColor = new ColorStyle(ColorPalette.identityColor(ThemeColors.getDarkNeutral()));

        BarSeries expenseSeries = new BarSeries(SPENDING_DATA_SERIES_ID, null, negativeSeriesColor, null);
        expenseSeries.setSelectedFill(new ColorStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Expense)));
        expenseSeries.setRoundedCorners(LabelMode.CORNER_VALUE);
        expenseSeries.setRoundedCornerRadius(DefaultPCXYChart.defaultRoundedCornerRadius(context));
        chart.addDataSeries(expenseSeries);

        LayoutParams chartLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chartLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        chartLayoutParams.addRule(RelativeLayout.BELOW, dateRangeButton.getId());
        addView(chart, chartLayoutParams);

        // The spinner is sized at 150 by 150 pixels and centered over the chart; it starts idle
        // until displayLoader(true) is called.
        LayoutParams loadingViewLayoutParams = new LayoutParams(150, 150);
        loadingViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        loadingView.setLayoutParams(loadingViewLayoutParams);
        addView(loadingView);
    }

    public Date getSelectedDate(DateRange range) {
        // A range that falls outside the one last seen, or that excludes the selected date, drops
        // the old selection, so a date from another period is never returned.
        if (currentDateRange == null || !currentDateRange.contains(range) || !isSelectedDateInRange(range)) {
            setSelectedDate(null, false);
            currentDateRange = range.copy();
        }

        return selectedDate;
    }

    /**
     * A null selection counts as in range. For a multi-month range the start is pulled back to the
     * first of its month, because updateChart selects first-of-month dates there; with a range of
     * 15 March to 10 June, a selection of 1 March is still accepted.
     */
    private boolean isSelectedDateInRange(DateRange range) {
        if (selectedDate == null) {
            return true;
        }
        Date start = range.getStartDate(true);
        if (!DateUtils2.isSingleMonthRange(range)) {
            start = DateUtils2.getFirstOfMonth(start);
        }
        return !selectedDate.before(start) && !selectedDate.after(range.getEndDate(true));
    }

    /**
     * Passing null when nothing is selected does nothing. A non-null date is only applied to the
     * chart when the series has points; with an empty series the date is still stored, so it can
     * be applied on a later forced call.
     */
    public void setSelectedDate(Date selectedDate, boolean forceRender) {
        if (this.selectedDate == null && selectedDate == null) {
            return;
        }

        boolean hasSelectedDateChanged = (this.selectedDate == null && selectedDate != null)
                || (this.selectedDate != null && selectedDate == null)
                || this.selectedDate.compareTo(selectedDate) != 0;

        // forceRender lets updateChart re-apply an unchanged date after it has replaced the data
        // points and rendered again.
        if (forceRender || hasSelectedDateChanged) {
            if (selectedDate == null) {
                this.selectedDate = null;
                chart.clearAllSelectedValuesAndRenderImmediately(false, false);
                chart.renderChart();
            } else {
                this.selectedDate = (Date) selectedDate.clone();

                DataSeries expenseSeries = chart.getDataSeriesWithId(SPENDING_DATA_SERIES_ID);
                if (expenseSeries.getDataPoints().size() > 0) {
                    // Bar x values are epoch milliseconds of the aggregate dates, so the selected
                    // date's time is used directly as the value to select.
                    long selectedValue = this.selectedDate.getTime();
                    chart.setSelectedValue(selectedValue, expenseSeries.getSeriesId(), false, false);
                    chart.renderChart();
                }
            }
        }
    }

    /**
     * Returns true only when the interval actually changes, and clears axis annotations in that
     * case; updateChart uses the result to reset the selection to the range end.
     */
    public boolean setTimeIntervalType(TimeIntervalType timeInterval) {
        if (timeIntervalType != timeInterval) {
            timeIntervalType = timeInterval;
            chart.removeAllAnnotations(false);
            return true;
        }

        return false;
    }

    public TimeIntervalType getTimeIntervalType() { return timeIntervalType; }

    /**
     * A merchant filter applies when isCategorySelection is true and a merchant name is given; a
     * category filter applies when isCategorySelection is false and the id is positive. Otherwise
     * the bars show overall budgeting spending, or the selected category when isCategorySelection
     * is true. When no matching summary is found, existing bars are set to zero and the y axis
     * falls back to a fixed range.
     */
    public void updateChart(DateRange range, boolean isCategorySelection, long selectedCategoryId, String selectedMerchantName, TransactionSummaries transactionSummaries) {
        Context context = getContext();
        boolean isSingleMonthRange = DateUtils2.isSingleMonthRange(range);
        boolean hasDateRangeTypeChanged = setTimeIntervalType(isSingleMonthRange == true ? TimeIntervalType.DAY : TimeIntervalType.MONTH);
        Date displayedEndDate = range.getEndDate(true);
        Date currentEndDate = range.getCurrentEndDate();
        List<TransactionSummaryAggregate> maxAggregates = null;
        double maxAverage = 0.0;

        chart.getyAxis().reset();
        chart.getxAxis().clearTicks();
        chart.getyAxis().clearTicks();

        // The current-time marker is drawn only when the range ends today; for multi-month ranges
        // it is moved to the first of the month to line up with the monthly bars.
        if (displayedEndDate.equals(DateUtils2.startOfDay(DateUtils2.getCurrentDate()))) {
            if (!isSingleMonthRange) {
                displayedEndDate = DateUtils2.getFirstOfMonth(displayedEndDate);
            }
            chart.getxAxis().setCurrentTime(displayedEndDate.getTime());
        } else {
            chart.getxAxis().clearCurrentTime();
        }

        // Moved to the first of the month so the tick loop below stops on a month boundary when
        // bars are monthly.
        if (!isSingleMonthRange) {
            currentEndDate = DateUtils2.getFirstOfMonth(currentEndDate);
        }

        if (transactionSummaries != null) {
            if ((isCategorySelection && !TextUtils.isEmpty(selectedMerchantName)) || (!isCategorySelection && selectedCategoryId > 0)) {
                TransactionCategorySummary matchingCategorySummary;
                if (isCategorySelection) {
                    List<TransactionCategorySummary> merchantsInSelectedCategory = TransactionSummaries.getMerchantCashFlowCategories(transactionSummaries, selectedCategoryId, TransactionFilterType.Spending);
                    matchingCategorySummary = TransactionCategorySummary.getCashFlowCategory(selectedMerchantName, merchantsInSelectedCategory);
                } else {
                    matchingCategorySummary = TransactionCategorySummary.getCashFlowCategory(selectedCategoryId, transactionSummaries.budgeting.categories);
                }

                if (matchingCategorySummary != null) {
                    maxAggregates = matchingCategorySummary.aggregates;
                    maxAverage = matchingCategorySummary.average;
                } else {
                    DataSeries spendingDataSeries = chart.getDataSeriesWithId(SPENDING_DATA_SERIES_ID);
                    if (spendingDataSeries != null) {
                        for (PCDataPoint dataPoint : spendingDataSeries.getDataPoints()) {
                            dataPoint.setY(0);
                        }
                    }
                }
            } else {
                TransactionTypeSummary transactionTypeSummary = null;

                if (!isCategorySelection) {
                    transactionTypeSummary = transactionSummaries.budgeting;
                    maxAggregates = transactionTypeSummary.aggregates;
                    maxAverage = transactionTypeSummary.average;
                } else {
                    TransactionCategorySummary categorySummary = TransactionCategorySummary.getCashFlowCategory(selectedCategoryId, transactionSummaries.budgeting.categories);
                    if (categorySummary != null) {
                        maxAggregates = categorySummary.aggregates;
                        maxAverage = categorySummary.average;
                    } else {
                        DataSeries spendingDataSeries = chart.getDataSeriesWithId(SPENDING_DATA_SERIES_ID);
                        if (spendingDataSeries != null) {
                            for (PCDataPoint dataPoint : spendingDataSeries.getDataPoints()) {
                                dataPoint.setY(0);
                            }
                        }
                    }
                }
            }
        }

        List<Long> xValues = new ArrayList<>();
        Date maxXValue = null;

        if (maxAggregates == null) {
            chart.getyAxis().setRange(1000, 0, true);
        }
        else {
            chart.getyAxis().setMinimum(0, false);

            DataSeries spendingDataSeries = chart.getDataSeriesWithId(SPENDING_DATA_SERIES_ID);
            List<PCDataPoint> dataPoints = new ArrayList<>(maxAggregates.size());

            // After the loop, maxXValue holds the date of the last aggregate in list order, and
            // the tick loop below continues from it.
            for (TransactionSummaryAggregate aggregate : maxAggregates) {
                maxXValue = aggregate.date;

                long aggregateTime = maxXValue.getTime();
                xValues.add(aggregateTime);
                dataPoints.add(new PCDataPoint(ChartType.BAR, spendingDataSeries.getSeriesId(),  aggregateTime, aggregate.amount));
            }

            // The points are built first and then swapped in all at once, replacing the bars from
            // the previous call.
            spendingDataSeries.removeAllDataPoints();
            spendingDataSeries.addDataPoints(dataPoints);

            AnnotationPlacement yTextLocation = AnnotationPlacement.RIGHT;
            // The annotation label is placed below the average line when the average is positive,
            // and above it otherwise.
            AnnotationPlacement verticalOffsetPlacement = maxAverage > 0 ? AnnotationPlacement.BOTTOM : AnnotationPlacement.TOP;

            String annotationText = TextFormatter.getFormattedString(ResourceIds.cash_flow_expense_yaxis_average_annotation, NumberFormatUtils.formatCurrency(maxAverage, true, false, true, 2));
            chart.getyAxis().addAnnotationAt(context, annotationText, maxAverage, EnumSet.of(yTextLocation, verticalOffsetPlacement));
        }

        Calendar calendar = DateUtils2.getCalendar(true);
        int calendarTimeIntervalCounter = isSingleMonthRange ? Calendar.DAY_OF_MONTH : Calendar.MONTH;

        // Extend the x-axis ticks from the last data point (or the range start) up to the current end date
        Date startDate = null;
        // With no data, the calendar starts one interval before the range start, so the first step
        // of the loop below produces the start date itself; a single-month range starting 1 March
        // gives ticks 1 March, 2 March, and so on.
        if (maxXValue == null) {
            startDate = range.getStartDate(true);
            calendar.setTime(startDate);
            calendar.add(isSingleMonthRange ? Calendar.DAY_OF_MONTH : Calendar.MONTH, -1);
        } else {
            calendar.setTime(maxXValue);
            startDate = maxXValue;
        }

        // Ticks are added one interval at a time until a tick is no longer before currentEndDate,
        // so the last tick added is the first one on or after it. If the start is already at or
        // past that date, no ticks are added.
        while (startDate.before(currentEndDate)) {
            calendar.add(calendarTimeIntervalCounter, 1);
            startDate = calendar.getTime();
            xValues.add(startDate.getTime());
        }

        chart.setxAxisLabelDateFormat(isSingleMonthRange ? "d" : "MMM");
        chart.getxAxis().setTickValues(xValues);
        chart.renderChart();

        // This call may clear the selection and record the new range. A null result, or a switch
        // between daily and monthly bars, selects the range end date instead, moved to the first
        // of its month for monthly bars.
        Date dateToSelect = getSelectedDate(range);

        if (hasDateRangeTypeChanged || dateToSelect == null) {
            dateToSelect = range.getEndDate(true);

            if (!DateUtils2.isSingleMonthRange(range)) {
                dateToSelect = DateUtils2.getFirstOfMonth(dateToSelect);
            }
        }

        // Forced because the data points were replaced above, so even an unchanged date must be
        // selected again on the new bars.
        setSelectedDate(dateToSelect, true);
    }

    public DefaultPCXYChart getChart() {
        return chart;
    }

    public void setDelegate(SpendingBarChartSelectionDelegate delegate) {
        this.delegate = delegate;
    }

    public void displayLoader(boolean display) {
        loadingView.animate(display);
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChartView) {
    }

    /**
     * Only the first selected point is used, since the constructor turns off multi-selection. The
     * delegate is told the stored date even when the tap did not change it.
     */
    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> selectedDataPoints) {
        if (selectedDataPoints != null && !selectedDataPoints.isEmpty()) {
            PCDataPoint selectedDataPoint = selectedDataPoints.get(0);

            setSelectedDate(new Date(selectedDataPoint.getX()), false);

            if (delegate != null) {
                delegate.onSpendingarChartSelectionChanged(this, selectedDate);
            }
        }
    }
}
