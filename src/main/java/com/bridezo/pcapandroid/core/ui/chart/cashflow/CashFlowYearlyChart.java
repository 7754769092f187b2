/*
 * Composite view that shows yearly bars for income, expenses or net cash flow. Above the chart sit
 * a headline total, a date-range button, and an amount and label for the selected month.
 * updateChart rebuilds the bar series, average annotation, title and monthly x-axis values from a
 * TransactionSummaries for the chosen filter and category. It also stores the filter, which
 * setSelectedDate later reads to pick the series to search. Taps on the inner chart come back
 * through xyChartDidSelectDataPoints, which calls setSelectedDate and then notifies the registered
 * selection delegate.
 */
package com.bridezo.pcapandroid.core.ui.chart.cashflow;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import collection.DataPointList;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCPositiveNegativeChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

import app.core.NumberFormatUtils;

import chart.style.Padding;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.CashFlowSummaryBridge;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;

import app.chart.ChartType;

import annotation2.AnnotationPlacement;

public class CashFlowYearlyChart extends LinearLayout implements ChartDelegate {
    /**
     * Month currently selected, kept as a private copy; null means there is no selection and the
     * monthly labels are blank.
     */
    protected Date selectedDate = null;
    /**
     * Filter last passed to updateChart; it decides which series setSelectedDate reads and whether
     * both bar series are selected together.
     */
    protected TransactionFilterType transactionFilterType = TransactionFilterType.CashManager;
    /**
     * Set to the income or expense color by updateChart, and in cash-manager mode by
     * setSelectedDate from the sign of the selected month's amount.
     */
    protected int currentColor = ThemeColors.getHeaderTint();
    protected String filterTypeLabel = "";
    protected CashFlowYearlyChartSelectionDelegate delegate = null;

    public CashFlowYearlyChart(@NonNull Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(this);

        chart = new DefaultPCPositiveNegativeChart(context);
        chart.setEmptyTouchClearsSelection(false);
        chart.setxAxisLabelDateFormat("MMM");
        // This view receives the chart's render and selection callbacks itself.
        chart.setDelegate(this);

        Padding chartInset = chart.getInset();
        int chartMargin = Dimens.Companion.getBaseUnit(context);
        // The chart's left and right insets become the label margins, so the header text lines up
        // with the plot area.
        int chartLeftOffset = (int) chartInset.getLeft();
        int chartRightOffset = (int) chartInset.getRight();

        RelativeLayout topLabelLayout = new RelativeLayout(context);
        yearlyAmountTextView = new DefaultTextView(context);
        yearlyAmountTextView.setId(ViewHelper.generateId());
        TextStyles.styleTitleBoldPrimary(yearlyAmountTextView);
        RelativeLayout.LayoutParams yearlyAmountLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        yearlyAmountLayoutParams.setMargins(chartLeftOffset, chartMargin, chartRightOffset, 0);
        yearlyAmountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        yearlyAmountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        yearlyAmountLayoutParams.alignWithParent = true;
        topLabelLayout.addView(yearlyAmountTextView, yearlyAmountLayoutParams);

        DateRangeType dateRangeType = DateRangeType.CASHFLOW;
        dateRangeButton = new PWSmallDateRangeButton(context);
        dateRangeButton.setDateRangeType(dateRangeType, DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType));
        dateRangeButton.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams dateRangeButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int dateMonthMargin = Dimens.Companion.getHalfUnit(context);
        int monthBottomMargin = chartMargin * 2;
        dateRangeButtonLayoutParams.setMargins(chartLeftOffset, dateMonthMargin, chartRightOffset, monthBottomMargin);
        // The date-range button sits under the yearly total, on the left.
        dateRangeButtonLayoutParams.addRule(RelativeLayout.BELOW, yearlyAmountTextView.getId());
        dateRangeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dateRangeButtonLayoutParams.alignWithParent = true;
        topLabelLayout.addView(dateRangeButton, dateRangeButtonLayoutParams);

        monthlyAmountTextView = new DefaultTextView(context);
        monthlyAmountTextView.setId(ViewHelper.generateId());
        TextStyles.styleTitleBoldPrimary(monthlyAmountTextView);
        monthlyAmountTextView.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams monthlyAmountLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        monthlyAmountLayoutParams.setMargins(chartLeftOffset, chartMargin, chartRightOffset, 0);
        monthlyAmountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        monthlyAmountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        monthlyAmountLayoutParams.alignWithParent = true;
        topLabelLayout.addView(monthlyAmountTextView, monthlyAmountLayoutParams);

        monthlyLabelTextView = new DefaultTextView(context);
        monthlyLabelTextView.setId(ViewHelper.generateId());
        TextStyles.styleBodyAccent(monthlyLabelTextView);
        TextStyles.styleTextSecondary(monthlyLabelTextView);
        monthlyLabelTextView.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams monthlyLabelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        monthlyLabelLayoutParams.setMargins(chartLeftOffset, 0, chartRightOffset, monthBottomMargin);
        monthlyLabelLayoutParams.addRule(RelativeLayout.BELOW, monthlyAmountTextView.getId());
        monthlyLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Baseline alignment keeps the month label level with the date-range button text on the
        // opposite side.
        monthlyLabelLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, dateRangeButton.getId());
        monthlyLabelLayoutParams.alignWithParent = true;
        topLabelLayout.addView(monthlyLabelTextView, monthlyLabelLayoutParams);
        LayoutParams topLabelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(topLabelLayout, topLabelLayoutParams);

        // Zero height with weight 1 lets the chart take all the vertical space left below the
        // header.
        LayoutParams chartLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        addView(chart, chartLayoutParams);
    }

    /**
     * View fields assigned once in the constructor and reused by every update.
     */
    protected DefaultPCPositiveNegativeChart chart;
    protected DefaultTextView yearlyAmountTextView;
    protected PWSmallDateRangeButton dateRangeButton;
    protected DefaultTextView monthlyAmountTextView;
    protected DefaultTextView monthlyLabelTextView;

    /**
     * Placement depends only on the sign of the average: it is always to the right, below the line
     * for a positive average and above it for zero or negative. For example, 250.0 gives RIGHT and
     * BOTTOM, and -40.0 gives RIGHT and TOP.
     */
    public EnumSet<AnnotationPlacement> getAverageAnnotationPlacement(Date xAxisStartDate, double averageValue) {
        EnumSet<AnnotationPlacement> annotationPlacement = EnumSet.of(AnnotationPlacement.RIGHT);
        annotationPlacement.add(averageValue > 0 ? AnnotationPlacement.BOTTOM : AnnotationPlacement.TOP);
        return annotationPlacement;
    }

    public void setSelectedDate(Date date, boolean forceUpdate) {
        // When neither the old nor the new selection exists there is nothing to do, even with
        // forceUpdate.
        if (selectedDate == null && date == null) {
            return;
        }

        // Because of short-circuiting, compareTo is reached only when both dates are non-null.
        boolean dateChanged =
            //Changed from previously selected date
            (selectedDate == null && date != null) ||
            (selectedDate != null && date == null) ||
            (selectedDate.compareTo(date) != 0);

        // forceUpdate lets a caller refresh the labels and selection for the same date after the
        // data has changed.
        if (forceUpdate || dateChanged) {
            if (date == null) {
                selectedDate = null;
                monthlyAmountTextView.setText("");
                monthlyLabelTextView.setText("");
                // Clearing the selection and then rendering removes the highlighted bars along
                // with the labels.
                chart.clearAllSelectedValuesAndRenderImmediately(false, false);
                chart.renderChart();
            } else {
                // A copy is stored so that later changes to the caller's Date object do not alter
                // the selection.
                selectedDate = (Date) date.clone();

                String monthlyDataSeriesId;
                // Income reads the positive series, Expense the negative one, and every other
                // filter the net series.
                if (transactionFilterType == TransactionFilterType.Income) {
                    monthlyDataSeriesId = DefaultPCPositiveNegativeChart.positiveDataSeriesId();
                }
                else if (transactionFilterType == TransactionFilterType.Expense) {
                    monthlyDataSeriesId = DefaultPCPositiveNegativeChart.negativeDataSeriesId();
                }
                else {
                    monthlyDataSeriesId = DefaultPCPositiveNegativeChart.netDataSeriesId();
                }
                DataSeries selectedSeries = chart.getDataSeriesWithId(monthlyDataSeriesId);
                // With no points in that series the labels are blanked, and nothing is selected or
                // rendered.
                if (selectedSeries.getDataPoints().size() == 0) {
                    monthlyAmountTextView.setText("");
                    monthlyLabelTextView.setText("");
                } else {
                    Context context = getContext();

                    //Find monthly amount
                    double selectedMonthlyAmount = 0.0;
                    long selectedDateTime = selectedDate.getTime();
                    // Matching is on the exact timestamp, so the selected date must equal a bar's
                    // x value. With no match the amount stays 0.0; with several matches the last
                    // one wins.
                    for (PCDataPoint dataPoint : selectedSeries.getDataPoints()) {
                        if (selectedDateTime == dataPoint.getX()) {
                            selectedMonthlyAmount = dataPoint.getY();
                        }
                    }
                    monthlyAmountTextView.setText(NumberFormatUtils.formatCurrency(selectedMonthlyAmount, true, false, true, 2));
                    // In cash-manager mode the color follows the sign: a positive amount takes the
                    // income color, a negative one the expense color, and exactly zero keeps the
                    // previous color.
                    if (transactionFilterType == TransactionFilterType.CashManager) {
                        if (selectedMonthlyAmount > 0) {
                            currentColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Income);
                        } else if (selectedMonthlyAmount < 0) {
                            currentColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Expense);
                        }
                    }
                    // The current month shows a localized this-month label; any other month shows
                    // its abbreviated month and year.
                    if (DateUtils2.isSameMonth(selectedDate, DateUtils2.getCurrentDate())) {
                        monthlyLabelTextView.setText(TextFormatter.getString(ResourceIds.daterangevalue_this_month));
                    } else {
                        monthlyLabelTextView.setText(DateUtils2.formatDate(selectedDate, "MMM yyyy", false));
                    }

                    // In cash-manager mode the month has both a positive and a negative bar, so
                    // both series are selected at the same x to highlight the whole month.
                    if (transactionFilterType == TransactionFilterType.CashManager) {
                        chart.setSelectedValue(selectedDateTime, DefaultPCPositiveNegativeChart.positiveDataSeriesId(), false, false);
                        chart.setSelectedValue(selectedDateTime, DefaultPCPositiveNegativeChart.negativeDataSeriesId(), false, false);
                    } else {
                        chart.setSelectedValue(selectedDateTime, monthlyDataSeriesId, false, false);
                    }
                    chart.renderChart();
                }
            }
        }
    }

    /**
     * Rebuilds everything shown from scratch: annotations, series and both axes are reset before
     * new points are added, so repeated calls do not pile up data. A categoryId of -1 selects the
     * whole income or expense total, and any other id selects that category's figures. A null
     * transactionSummaries leaves a placeholder y range and a data-not-available header.
     */
    public void updateChart(TransactionFilterType transactionFilterType, long categoryId, DateRange dateRange, TransactionSummaries transactionSummaries) {
        this.transactionFilterType = transactionFilterType;
        Context context = getContext();
        // Compared with the start of today to decide whether the x-axis highlights a value; also
        // passed to the annotation placement.
        Date startDate = dateRange.getEndDate(true);
        Date dataStartDate = null;
        ArrayList<Long> labelValues = new ArrayList<>();
        Date endDate = dateRange.getCurrentEndDate();

        chart.getyAxis().clearAnnotations();

        chart.removeAllDataSeries();
        chart.getxAxis().reset();
        chart.getyAxis().reset();

        //Reset x-axis hint (if necessary)
        Date currentDate = DateUtils2.getCurrentDate();
        Date currentDateAsFirstDay = DateUtils2.startOfDay(currentDate);
        // Only when this date equals the start of today is it normalized and highlighted on the
        // x-axis; otherwise any earlier highlight is removed.
        if (startDate.equals(currentDateAsFirstDay)) {
            startDate = DateUtils2.normalizeDay(startDate);
            chart.getxAxis().setHighlightValue(startDate.getTime());
        } else {
            chart.getxAxis().clearHighlight();
        }
        // Upper bound for the month-padding loop at the end of this method.
        Date endDateAsFirstDay = DateUtils2.normalizeDay(endDate);

        //Title
        String title = null;
        if (transactionFilterType == TransactionFilterType.CashManager) {
            filterTypeLabel = TextFormatter.getString(ResourceIds.cash_flow);
            // Cash flow allows tapping, allows selecting several series at once and draws the net
            // line; the income and expense filters turn all three off.
            chart.setIsMultiSelectionAllowed(true);
            chart.setIsSelectionTappable(true);
            chart.setRenderNetLine(true);
            if (transactionSummaries != null) {
                title = NumberFormatUtils.formatCurrency(transactionSummaries.cashflow.total, true, false, true, 2);
                int aggregatesIncomeSize = transactionSummaries.income.aggregates.size();
                int aggregatesExpenseSize = transactionSummaries.expense.aggregates.size();
                // Income and expense aggregates are paired by index. With 3 income and 2 expense
                // aggregates, 3 months are built and the third expense bar is 0.
                int aggregatesCount = Math.max(aggregatesIncomeSize, aggregatesExpenseSize);
                ArrayList<PCDataPoint> incomeSeries = new ArrayList<>(aggregatesCount);
                ArrayList<PCDataPoint> expenseSeries = new ArrayList<>(aggregatesCount);
                dataStartDate = null;
                for (int i = 0; i < aggregatesCount; i++) {
                    TransactionSummaryAggregate incomeAggregate = null;
                    TransactionSummaryAggregate expenseAggregate = null;
                    if (i < transactionSummaries.income.aggregates.size()) {
                        incomeAggregate = transactionSummaries.income.aggregates.get(i);
                    }
                    if (i < transactionSummaries.expense.aggregates.size()) {
                        expenseAggregate = transactionSummaries.expense.aggregates.get(i);
                    }
                    // The x value comes from the income aggregate when there is one and from the
                    // expense aggregate otherwise, so both bars of a month share one timestamp.
                    if (incomeAggregate != null) {
                        dataStartDate = incomeAggregate.date;
                    } else if (expenseAggregate != null) {
                        dataStartDate = expenseAggregate.date;
                    }

                    if (dataStartDate != null) {
                        long xValue = dataStartDate.getTime();
                        labelValues.add(xValue);
                        PCDataPoint incomePoint = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.positiveDataSeriesId(), xValue, incomeAggregate == null ? 0 : incomeAggregate.amount);
                        incomeSeries.add(incomePoint);
                        // Expense amounts are negated here so they draw below zero, opposite the
                        // income bars.
                        PCDataPoint expensePoint = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.negativeDataSeriesId(), xValue, expenseAggregate == null ? 0 : -expenseAggregate.amount);
                        expenseSeries.add(expensePoint);
                    }
                }
                chart.setDataPoints(incomeSeries, expenseSeries);
                // The cash-flow average sets both the annotation value and its above or below
                // placement.
                double annotationValue = transactionSummaries.cashflow.average;
                chart.getyAxis().addAnnotationAt(context, TextFormatter.getFormattedString(ResourceIds.cash_flow_yaxis_average_annotation, NumberFormatUtils.formatCurrency(annotationValue, true, false, true, 2)), annotationValue, getAverageAnnotationPlacement(startDate, annotationValue));
            } else {
                // Placeholder range with no data, symmetric around zero for net flow.
                chart.getyAxis().setRange(1000.0, -1000.0, true);
            }
        } else {
            chart.setIsMultiSelectionAllowed(false);
            chart.setIsSelectionTappable(false);
            chart.setRenderNetLine(false);
            if (transactionFilterType == TransactionFilterType.Income) {
                filterTypeLabel = TextFormatter.getString(ResourceIds.cash_flow_income);
                currentColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Income);

                if (transactionSummaries != null) {
                    // Income and expense bars are drawn upward from a floor of zero.
                    chart.getyAxis().setMinValue(0.0, false);
                    if (categoryId == -1) {
                        title = NumberFormatUtils.formatCurrency(transactionSummaries.income.total, true, false, true, 2);
                        ArrayList<PCDataPoint> incomeSeries = new ArrayList<>(transactionSummaries.income.aggregates.size());
                        dataStartDate = null;
                        // After this loop, dataStartDate holds the last aggregate's date, which
                        // the padding loop continues from.
                        for (TransactionSummaryAggregate aggregate : transactionSummaries.income.aggregates) {
                            dataStartDate = aggregate.date;
                            long xValue = dataStartDate.getTime();
                            labelValues.add(xValue);
                            PCDataPoint point = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.positiveDataSeriesId(), xValue, aggregate.amount);
                            incomeSeries.add(point);
                        }
                        // In income mode only the positive series gets points.
                        chart.setDataPoints(incomeSeries, null);
                        double annotationValue = transactionSummaries.income.average;
                        chart.getyAxis().addAnnotationAt(context, TextFormatter.getFormattedString(ResourceIds.cash_flow_income_yaxis_average_annotation, NumberFormatUtils.formatCurrency(annotationValue, true, false, true, 2)), annotationValue, getAverageAnnotationPlacement(startDate, annotationValue));
                    } else {
                        // When the category id is not found this returns null, leaving the title
                        // null and adding no series data.
                        TransactionCategorySummary lineItem = TransactionCategorySummary.getCashFlowCategory(categoryId, transactionSummaries.income.categories);
                        if (lineItem != null) {
                            title = NumberFormatUtils.formatCurrency(lineItem.amount, true, false, true, 2);
                            ArrayList<PCDataPoint> incomeSeries = new ArrayList<>(lineItem.aggregates.size());
                            dataStartDate = null;
                            for(TransactionSummaryAggregate aggregate : lineItem.aggregates) {
                                dataStartDate = aggregate.date;
                                long xValue = dataStartDate.getTime();
                                labelValues.add(xValue);
                                PCDataPoint point = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.positiveDataSeriesId(), xValue, aggregate.amount);
                                incomeSeries.add(point);
                            }
                            chart.setDataPoints(incomeSeries, null);
                            double annotationValue = lineItem.average;
                            chart.getyAxis().addAnnotationAt(context, TextFormatter.getFormattedString(ResourceIds.cash_flow_income_yaxis_average_annotation, NumberFormatUtils.formatCurrency(annotationValue, true, false, true, 2)), annotationValue, getAverageAnnotationPlacement(startDate, annotationValue));
                        }
                    }
                } else {
                    // Placeholder range from 0 to 1000 when there is no data.
                    chart.getyAxis().setRange(1000.0, 0.0, true);
                }
            } else {
                filterTypeLabel = TextFormatter.getString(ResourceIds.cash_flow_expenses);
                currentColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Expense);

                if (transactionSummaries != null) {
                    chart.getyAxis().setMinValue(0.0, false);
                    if (categoryId == -1) {
                        title = NumberFormatUtils.formatCurrency(transactionSummaries.expense.total, true, false, true, 2);
                        ArrayList<PCDataPoint> expenseSeries = new ArrayList<>(transactionSummaries.expense.aggregates.size());
                        dataStartDate = null;
                        for (TransactionSummaryAggregate aggregate : transactionSummaries.expense.aggregates) {
                            dataStartDate = aggregate.date;

                            long xValue = dataStartDate.getTime();
                            labelValues.add(xValue);
                            // Unlike the cash-flow branch, expense amounts are used as given, in
                            // the negative series.
                            PCDataPoint point = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.negativeDataSeriesId(), xValue, aggregate.amount);
                            expenseSeries.add(point);
                        }
                        chart.setDataPoints(null, expenseSeries);
                        double annotationValue = transactionSummaries.expense.average;
                        chart.getyAxis().addAnnotationAt(context, TextFormatter.getFormattedString(ResourceIds.cash_flow_expense_yaxis_average_annotation, NumberFormatUtils.formatCurrency(annotationValue, true, false, true, 2)), annotationValue, getAverageAnnotationPlacement(startDate, annotationValue));
                    } else {
                        TransactionCategorySummary lineItem = TransactionCategorySummary.getCashFlowCategory(categoryId, transactionSummaries.expense.categories);
                        if (lineItem != null) {
                            title = NumberFormatUtils.formatCurrency(lineItem.amount, true, false, true, 2);
                            ArrayList<PCDataPoint> expenseSeries = new ArrayList<>(lineItem.aggregates.size());
                            dataStartDate = null;
                            for(TransactionSummaryAggregate aggregate : lineItem.aggregates) {
                                dataStartDate = aggregate.date;
                                long xValue = dataStartDate.getTime();
                                labelValues.add(new Long(xValue));
                                PCDataPoint point = new PCDataPoint(ChartType.BAR, DefaultPCPositiveNegativeChart.negativeDataSeriesId(), xValue, aggregate.amount);
                                expenseSeries.add(point);
                            }
                            chart.setDataPoints(null, expenseSeries);
                            double annotationValue = lineItem.average;
                            chart.getyAxis().addAnnotationAt(context, TextFormatter.getFormattedString(ResourceIds.cash_flow_expense_yaxis_average_annotation, NumberFormatUtils.formatCurrency(annotationValue, true, false, true, 2)), annotationValue, getAverageAnnotationPlacement(startDate, annotationValue));
                        }
                    }
                } else {
                    chart.getyAxis().setRange(1000.0, 0.0, true);
                }
            }
        }

        // A null title means there were no summaries or no matching category.
        if (title == null) {
            yearlyAmountTextView.setText(TextFormatter.resolveStringRes(ResourceIds.data_not_available));
        } else {
            yearlyAmountTextView.setText(title);
        }

        //Add one x-axis value per month after the last data point up to the end date
        Calendar calendar = DateUtils2.getCalendar(true);
        // With no data points, padding starts one month before the range start, so the first pass
        // of the loop adds the start month itself.
        if (dataStartDate == null) {
            dataStartDate = dateRange.getStartDate(true);
            calendar.setTime(dataStartDate);
            calendar.add(Calendar.MONTH, -1);
        } else {
            calendar.setTime(dataStartDate);
        }

        // Adds one x value per month until the normalized end date is reached. For example, with
        // no data, a range starting Jan 1 and an end normalized to Apr 1 gives Jan, Feb, Mar and
        // Apr; data ending in Feb adds only Mar and Apr.
        while (dataStartDate.before(endDateAsFirstDay)) {
            calendar.add(Calendar.MONTH, 1);
            dataStartDate = calendar.getTime();
            labelValues.add(new Long(dataStartDate.getTime()));
        }

        // labelValues holds the data months followed by the padding months, in that order.
        chart.getxAxis().setValues(labelValues);

        chart.renderChart();
    }

    @Override
    public void xyChartDidFinishRender(XyChartView xyChartView) {
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> dataPointList) {
        // An empty selection is ignored, so the current selection and labels stay.
        if (dataPointList == null || dataPointList.isEmpty()) {
            return;
        }

        // Only the first selected point counts; in cash-manager mode the positive and negative
        // bars of a month share one x, so either gives the same date.
        PCDataPoint point = dataPointList.get(0);
        Date date = new Date(point.getX());
        setSelectedDate(date, false);
        // The delegate is called on every non-empty selection, even when the date did not change,
        // and it receives the stored copy rather than the new Date.
        if (delegate != null) {
            delegate.onCashFlowYearlyChartSelectionChanged(this, selectedDate);
        }
    }

    public DefaultPCPositiveNegativeChart getChart() {
        return chart;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setDelegate(CashFlowYearlyChart.CashFlowYearlyChartSelectionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback through which chart taps report the newly selected month.
     */
    public interface CashFlowYearlyChartSelectionDelegate {
        void onCashFlowYearlyChartSelectionChanged(CashFlowYearlyChart cashFlowYearlyChart, Date date);
    }
}
