/*
 * Shows a month of cumulative amounts as a line chart with a comparison line, with labels above it
 * giving the amount on a selected day and how far it is over or under the comparison period.
 * updateChart turns TransactionSummaries into data points, x tick values and Sunday-only day
 * labels, picking income, expense or net cash flow aggregates by filter type and category, and
 * stores the comparison flag and period title that selections read later. setSelectedDate reads
 * the day's y values back out of the chart's two series, fills the labels and draws a highlight
 * band on the x axis. Taps on the chart reach xyChartDidSelectDataPoints, which moves the
 * selection to the tapped day and reports it to the registered delegate. Call updateChart before
 * setSelectedDate, and pass forceUpdate when the date has not changed, so the labels pick up the
 * new data.
 */
package com.bridezo.pcapandroid.core.ui.chart.cashflow;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import annotation2.ChartAnnotation;

import chart.style.ColorStyle;
import chart.style.Padding;
import chart.style.StrokeStyle;

import app.util2.ColorUtils;

import app.resources7.StringResources;

import app.chart.ChartType;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.CashFlowSummaryBridge;
import app.helpers.DateRange;
import app.helpers.DateUtils2;

import collection.DataPointList;

/**
 * A combined view containing a {@link CashFlowMonthlyComparisonChart} view, along with a date range
 * button and amount labels for the selected day.
 */
public class CashFlowMonthlyChart extends LinearLayout implements ChartDelegate {

    // Delegate
    public interface CashFlowMonthlyChartSelectionDelegate {
        /**
         * Called after a tap on the chart has moved the selection; the date passed is this view's
         * own stored selectedDate object, already holding the tapped day.
         */
        void onCashFlowMonthlyChartSelectionChanged(CashFlowMonthlyChart chart, Date date);
    }

    /**
     * Null means nothing is selected. When set, it holds a clone of the caller's Date, so later
     * changes to the caller's object do not move the selection.
     */
    protected Date selectedDate = null;
    /**
     * Line, band and fill colour for both series. updateChart resets it to the CashManager colour
     * and then overrides it for Income and the other non-CashManager filters.
     */
    protected int currentColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.CashManager);
    /**
     * Month title, either "last month" or a formatted month and year, that setSelectedDate fills
     * into the over, under and same strings. updateChart sets it and leaves it empty when there is
     * no comparison data.
     */
    protected String comparisonIntervalPostfix = "";
    /**
     * True only when the last updateChart call received a comparison summary. setSelectedDate
     * leaves both comparison labels empty while it is false.
     */
    protected boolean cashFlowComparisonLoaded = false;
    protected CashFlowMonthlyChartSelectionDelegate delegate = null;
    protected CashFlowMonthlyComparisonChart chart;
    protected PWSmallDateRangeButton dateRangeButton;
    protected DefaultTextView amountTextView;
    protected DefaultTextView comparisonAmountTextView;
    protected DefaultTextView comparisonIntervalTextView;

    public CashFlowMonthlyChart(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(this);

        // Single selection, and the comparison series cannot be selected, so a tap always resolves
        // to a point on the current series and xyChartDidSelectDataPoints can take the first point
        // it receives.
        chart = new CashFlowMonthlyComparisonChart(context);
        chart.setIsMultiSelectionAllowed(false);
        chart.getDataSeriesWithId(CashFlowMonthlyComparisonChart.comparisonDataSeriesId()).setIsSelectable(false);
        chart.setDelegate(this);
        Padding padding = chart.getInset();
        // The chart's left and right insets become margins on the outer edges of the label rows.
        // The inner edges use half the spacing, so the two columns of a row are one spacing apart.
        int spacing = Dimens.Companion.getSpacing(context);
        int paddingLeft = (int)padding.getLeft();
        int paddingRight = (int)padding.getRight();

        // Selected Date Amounts - This is hardcoded to be on top of the chart
        // We are setting it up as a set of linear layouts to have a common
        // left and right padding across all the elements here, so the text is flush with
        // the graph below
        LinearLayout amountContainer = new LinearLayout(context);
        amountContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout summaryRow1 = new LinearLayout(context);
        summaryRow1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout summaryRow2 = new LinearLayout(context);
        summaryRow2.setOrientation(LinearLayout.HORIZONTAL);

        // Date range button in a LinearLayout wrapper for padding
        DateRangeType dateRangeType = DateRangeType.CASHFLOW;
        dateRangeButton = new PWSmallDateRangeButton(context);
        // The button starts with the CASHFLOW range already held by the shared
        // DateRangeSelectionManager, so it matches whatever range the rest of the screen is using.
        dateRangeButton.setDateRangeType(dateRangeType, DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType));
        LinearLayout dateRangeContainer = new LinearLayout(context);
        dateRangeContainer.setId(ViewHelper.generateId());
        dateRangeContainer.setGravity(Gravity.RIGHT);
        dateRangeContainer.addView(dateRangeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A width of 0 with weight 1 gives the date range column and the amount column each half
        // of the first row, whatever their text lengths.
        LayoutParams drContainerParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        drContainerParams.setMargins(paddingLeft, spacing, spacing/2, 0);
        summaryRow1.addView(dateRangeContainer, drContainerParams);

        amountTextView = new DefaultTextView(context);
        amountTextView.setId(ViewHelper.generateId());
        TextStyles.styleTitleBoldPrimary(amountTextView);
        LayoutParams amountTextViewParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        amountTextViewParams.setMargins(spacing/2, spacing, paddingRight, 0);
        summaryRow1.addView(amountTextView, amountTextViewParams);
        amountContainer.addView(summaryRow1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        comparisonAmountTextView = new DefaultTextView(context);
        comparisonAmountTextView.setId(ViewHelper.generateId());
        TextStyles.styleBodyAccent(comparisonAmountTextView);
        TextStyles.styleTextSecondary(comparisonAmountTextView);
        TextStyles.applyBoldTypeface(comparisonAmountTextView);
        comparisonAmountTextView.setGravity(Gravity.RIGHT);
        LayoutParams comparisonAmountTextViewParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        // The second row carries a bottom margin of twice the spacing, which separates the labels
        // from the chart drawn below them.
        comparisonAmountTextViewParams.setMargins(spacing/2, 0, spacing/2, spacing*2);
        summaryRow2.addView(comparisonAmountTextView, comparisonAmountTextViewParams);

        comparisonIntervalTextView = new DefaultTextView(context);
        comparisonIntervalTextView.setId(ViewHelper.generateId());
        TextStyles.styleBodyAccent(comparisonIntervalTextView);
        TextStyles.styleTextSecondary(comparisonIntervalTextView);
        comparisonIntervalTextView.setGravity(Gravity.BOTTOM);
        LayoutParams comparisonIntervalTextViewParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        comparisonIntervalTextViewParams.setMargins(spacing/2, 0, spacing/2, spacing*2);
        summaryRow2.addView(comparisonIntervalTextView, comparisonIntervalTextViewParams);

        amountContainer.addView(summaryRow2, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(amountContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Chart on the bottom
        LayoutParams chartLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        addView(chart, chartLayoutParams);
    }

    /**
     * Updates the labels and the x-axis band for a day. Unless forceUpdate is set, nothing happens
     * when the new date compares equal to the current one. That is why callers force the update
     * after updateChart has replaced the data under an unchanged date.
     */
    public void setSelectedDate(Date date, boolean forceUpdate) {

        // Check if we need to update the state
        if (selectedDate == null && date == null) {
            return;
        }
        // Both being null has already returned, so the compareTo term is reached only when both
        // dates are non-null and cannot be handed a null.
        boolean updateNeeded = (selectedDate == null && date != null) ||
                (selectedDate != null && date == null) ||
                (selectedDate.compareTo(date) != 0);

        if (forceUpdate || updateNeeded) {
            // Clear the selection
            if (date == null) {
                selectedDate = null;
                amountTextView.setText("");
                comparisonAmountTextView.setText("");
                comparisonIntervalTextView.setText("");
                // Clearing a selection empties all three labels, the chart's selected value and
                // the band, then renders once at the end.
                chart.clearAllSelectedValuesAndRenderImmediately(false, false);
                chart.getxAxis().clearAnnotations();

                chart.renderChart();
            } else {
                selectedDate = (Date) date.clone();
                DataSeries dataSeries = chart.getDataSeriesWithId(CashFlowMonthlyComparisonChart.currentDataSeriesId());
                int count = dataSeries.getDataPoints().size();
                // With no points in the current series the date is still stored, but the labels
                // are emptied and the chart is not re-rendered.
                if (count == 0) {
                    amountTextView.setText("");
                    comparisonAmountTextView.setText("");
                    comparisonIntervalTextView.setText("");
                } else {
                    Context context = getContext();
                    Calendar calendar = DateUtils2.getCalendar(true);
                    calendar.setTime(selectedDate);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Points are read by list position, day - 1, clamped to the last index. For
                    // example, day 25 with 20 points reads index 19, so days past the data show
                    // the last cumulative value. Day 5 reads index 4.
                    double amount = dataSeries.getDataPoints().get(day <= count ? day - 1 : count - 1).getY();
                    amountTextView.setText(NumberFormatUtils.formatCurrency(amount, true, false, true, 2));

                    String comparisonAmount = "";
                    String comparisonInterval = "";
                    if (cashFlowComparisonLoaded) {
                        double comparisonAmmt = 0.0d;
                        DataSeries compDataSeries = chart.getDataSeriesWithId(CashFlowMonthlyComparisonChart.comparisonDataSeriesId());
                        int compCount = compDataSeries.getDataPoints().size();
                        // An empty comparison series leaves the comparison amount at 0, so the
                        // difference shown is the whole current amount.
                        if (compCount > 0) {
                            comparisonAmmt = compDataSeries.getDataPoints().get(day <= compCount ? day - 1 : compCount - 1).getY();
                        }
                        // The label shows the size of the gap and the over or under string gives
                        // its direction. For example, 500 against 320 shows 180.00 with the "over"
                        // text, and 200 against 320 shows 120.00 with the "under" text.
                        comparisonAmount = NumberFormatUtils.formatCurrency(Math.abs(amount - comparisonAmmt), true, false, true, 2);

                        // Exact equality hides the amount label, because a zero gap adds nothing,
                        // and centres the "same" text along the bottom of its cell. The other
                        // branch makes the amount visible again and resets the gravity.
                        if (amount == comparisonAmmt) {
                            comparisonInterval = TextFormatter.getFormattedString(StringResources.cash_flow_monthly_category_comparison_same, comparisonIntervalPostfix);
                            comparisonAmountTextView.setVisibility(GONE);
                            comparisonIntervalTextView.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                        } else {
                            if (amount > comparisonAmmt)
                                comparisonInterval = TextFormatter.getFormattedString(StringResources.cash_flow_monthly_category_comparison_over, comparisonIntervalPostfix);
                            else if (amount < comparisonAmmt)
                                comparisonInterval = TextFormatter.getFormattedString(StringResources.cash_flow_monthly_category_comparison_under, comparisonIntervalPostfix);
                            comparisonAmountTextView.setVisibility(VISIBLE);
                            comparisonIntervalTextView.setGravity(Gravity.BOTTOM);
                        }
                    }
                    comparisonAmountTextView.setText(comparisonAmount);
                    comparisonIntervalTextView.setText(comparisonInterval);
                    // The selection is made by x value (the day) on the current series. This is
                    // separate from the positional index used above to read the amount.
                    chart.setSelectedValue(day, CashFlowMonthlyComparisonChart.currentDataSeriesId(), false, false);
                    // The previous day's band is removed before the new one is added; the range
                    // the tick values gave the axis stays.
                    chart.getxAxis().clearAnnotations();
                    ChartAnnotation annotation = chart.getxAxis().createAnnotation(context, "", day);
                    // The band gets a 1dp outline in the series colour and a translucent fill of
                    // the same colour, with the alpha fraction chosen by
                    // BrandingHelper.isOriginalBrandApp.
                    annotation.setLine(new StrokeStyle(currentColor, ViewUtils2.dpToPxInt(context, 1)));
                    annotation.setFill(new ColorStyle( ColorUtils.withAlphaFraction(currentColor, (BrandingHelper.isOriginalBrandApp()? 0.1f : 0.15f))));

                    chart.renderChart();
                }
            }
        }
    }

    /**
     * Rebuilds both series and the axes from scratch. cashFlow is drawn as the current line and
     * cashFlowComparison, which may be null, as the comparison line. A categoryId of -1 selects
     * the total aggregates; any other id is looked up in the matching categories. The chart is
     * only rendered when updatedInterval is true; otherwise the new data appears at the next
     * renderChart, such as the one setSelectedDate makes.
     */
    public void updateChart(TransactionFilterType filterType, long categoryId, DateRange dateRange,
                            TransactionSummaries cashFlow, TransactionSummaries cashFlowComparison, boolean updatedInterval) {
        getContext();
        ArrayList<Integer> xValues = new ArrayList<>();
        ArrayList<PCDataPoint> dataPointsComparison = null;
        ArrayList<PCDataPoint> dataPoints = null;
        ArrayList<String> xDataLabels = new ArrayList<>();
        // Each aggregate loop overwrites this, so after the loops it holds the date of the last
        // aggregate read. The day-by-day fill below starts from that date.
        Date firstDate = null;
        Date endDate = dateRange.getCurrentEndDate();
        TransactionCategorySummary categorySummary;
        Calendar calendar = DateUtils2.getCalendar(true);
        String comparisonSectionTitle = "";

        // Setup defaults
        currentColor = CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.CashManager);

        // Series and both axes are cleared first, so nothing from the previous period, including
        // old tick values and labels, survives when a branch adds no data.
        chart.removeAllDataSeries();
        chart.getxAxis().clear();
        chart.getyAxis().clear();

        // This flag is stored in a field because setSelectedDate reads it later to decide whether
        // to fill the comparison labels.
        cashFlowComparisonLoaded = (cashFlowComparison != null);
        if (filterType == TransactionFilterType.Income) {
            TextFormatter.getString(StringResources.cash_flow_income);
            currentColor = CashFlowSummaryBridge.cashFlowTotal(filterType);
            if (cashFlow == null) {
                // With no current summary no series is built, and the y axis gets a fixed range of
                // 1000 and 0 so the empty chart still has a scale.
                chart.getyAxis().setRange(1000, 0, true);
            } else {
                if (categoryId == -1) {
                    // Comparison days go into xValues first, with no duplicate check. The current
                    // series' loop below adds only days not already present, and is the only one
                    // that adds x labels.
                    if (cashFlowComparisonLoaded) {
                        int count = cashFlowComparison.income.aggregates.size();
                        dataPointsComparison = new ArrayList<>(count);
                        for (TransactionSummaryAggregate aggregate : cashFlowComparison.income.aggregates) {
                            firstDate = aggregate.date;
                            calendar.setTime(firstDate);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            xValues.add(day);
                            dataPointsComparison.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.comparisonDataSeriesId(), day, aggregate.cumulativeAmount));
                        }
                    }
                    int count = cashFlow.income.aggregates.size();
                    dataPoints = new ArrayList<>(count);
                    for (TransactionSummaryAggregate aggregate : cashFlow.income.aggregates) {
                        firstDate = aggregate.date;
                        calendar.setTime(firstDate);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        Integer xValue = day;
                        if (!xValues.contains(xValue)) {
                            xValues.add(xValue);
                        }
                        // Labels are positional, one per current-series aggregate: the day number
                        // on Sundays and an empty string otherwise. For example, a month starting
                        // on a Wednesday labels only days 5, 12, 19 and 26.
                        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            xDataLabels.add(xValue.toString());
                        } else {
                            xDataLabels.add("");
                        }
                        dataPoints.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.currentDataSeriesId(), day, aggregate.cumulativeAmount));
                    }
                } else {
                    if (cashFlowComparisonLoaded) {
                        // If the category is missing from the comparison summary,
                        // dataPointsComparison stays null and no comparison line is drawn. The
                        // same applies to the current line below.
                        categorySummary = TransactionCategorySummary.getCashFlowCategory(categoryId, cashFlowComparison.income.categories);
                        if (categorySummary != null) {
                            int count = categorySummary.aggregates.size();
                            dataPointsComparison = new ArrayList<>(count);
                            for (TransactionSummaryAggregate aggregate : categorySummary.aggregates) {
                                firstDate = aggregate.date;
                                calendar.setTime(firstDate);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                xValues.add(day);
                                dataPointsComparison.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.comparisonDataSeriesId(), day, aggregate.cumulativeAmount));
                            }
                        }
                    }
                    categorySummary = TransactionCategorySummary.getCashFlowCategory(categoryId, cashFlow.income.categories);
                    if (categorySummary != null) {
                        int count = categorySummary.aggregates.size();
                        dataPoints = new ArrayList<>(count);
                        for (TransactionSummaryAggregate aggregate : categorySummary.aggregates) {
                            firstDate = aggregate.date;
                            calendar.setTime(firstDate);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            Integer xValue = day;
                            if (!xValues.contains(xValue)) {
                                xValues.add(xValue);
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                xDataLabels.add(xValue.toString());
                            } else {
                                xDataLabels.add("");
                            }
                            dataPoints.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.currentDataSeriesId(), day, aggregate.cumulativeAmount));
                        }
                    }
                }
            }
        } else if (filterType != TransactionFilterType.CashManager) {
            TextFormatter.getString(StringResources.cash_flow_expenses);
            currentColor = CashFlowSummaryBridge.cashFlowTotal(filterType);
            if (cashFlow == null) {
                chart.getyAxis().setRange(1000, 0, true);
            } else {
                if (categoryId == -1) {
                    if (cashFlowComparisonLoaded) {
                        int count = cashFlowComparison.expense.aggregates.size();
                        dataPointsComparison = new ArrayList<>(count);
                        for (TransactionSummaryAggregate aggregate : cashFlowComparison.expense.aggregates) {
                            firstDate = aggregate.date;
                            calendar.setTime(firstDate);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            xValues.add(day);
                            dataPointsComparison.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.comparisonDataSeriesId(), day, aggregate.cumulativeAmount));
                        }
                    }
                    int count = cashFlow.expense.aggregates.size();
                    dataPoints = new ArrayList<>(count);
                    for (TransactionSummaryAggregate aggregate : cashFlow.expense.aggregates) {
                        firstDate = aggregate.date;
                        calendar.setTime(firstDate);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        Integer xValue = day;
                        if (!xValues.contains(xValue)) {
                            xValues.add(xValue);
                        }
                        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            xDataLabels.add(xValue.toString());
                        } else {
                            xDataLabels.add("");
                        }
                        dataPoints.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.currentDataSeriesId(), day, aggregate.cumulativeAmount));
                    }
                } else {
                    if (cashFlowComparisonLoaded) {
                        categorySummary = TransactionCategorySummary.getCashFlowCategory(categoryId, cashFlowComparison.expense.categories);
                        if (categorySummary != null) {
                            int count = categorySummary.aggregates.size();
                            dataPointsComparison = new ArrayList<>(count);
                            for (TransactionSummaryAggregate aggregate : categorySummary.aggregates) {
                                firstDate = aggregate.date;
                                calendar.setTime(firstDate);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                xValues.add(day);
                                dataPointsComparison.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.comparisonDataSeriesId(), day, aggregate.cumulativeAmount));
                            }
                        }
                    }
                    categorySummary = TransactionCategorySummary.getCashFlowCategory(categoryId, cashFlow.expense.categories);
                    if (categorySummary != null) {
                        int count = categorySummary.aggregates.size();
                        dataPoints = new ArrayList<>(count);
                        for (TransactionSummaryAggregate aggregate : categorySummary.aggregates) {
                            firstDate = aggregate.date;
                            calendar.setTime(firstDate);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            Integer xValue = day;
                            if (!xValues.contains(xValue)) {
                                xValues.add(xValue);
                            }
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                xDataLabels.add(xValue.toString());
                            } else {
                                xDataLabels.add("");
                            }
                            dataPoints.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.currentDataSeriesId(), day, aggregate.cumulativeAmount));
                        }
                    }
                }
            }
        } else {
            TextFormatter.getString(StringResources.cash_flow);
            if (cashFlow == null) {
                // Net cash flow can be negative, so its empty default range runs from 1000 down to
                // -1000 instead of stopping at 0.
                chart.getyAxis().setRange(1000, -1000, true);
            } else {
                // The CashManager view has no category lookup and always uses the cashflow
                // aggregates, whatever categoryId is.
                if (cashFlowComparisonLoaded) {
                    int count = cashFlowComparison.cashflow.aggregates.size();
                    dataPointsComparison = new ArrayList<>(count);
                    for (TransactionSummaryAggregate aggregate : cashFlowComparison.cashflow.aggregates) {
                        firstDate = aggregate.date;
                        calendar.setTime(firstDate);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        xValues.add(day);
                        dataPointsComparison.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.comparisonDataSeriesId(), day, aggregate.cumulativeAmount));
                    }
                }
                int count = cashFlow.cashflow.aggregates.size();
                dataPoints = new ArrayList<>(count);
                for (TransactionSummaryAggregate aggregate : cashFlow.cashflow.aggregates) {
                    firstDate = aggregate.date;
                    calendar.setTime(firstDate);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    Integer xValue = day;
                    if (!xValues.contains(xValue)) {
                        xValues.add(xValue);
                    }
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        xDataLabels.add(xValue.toString());
                    } else {
                        xDataLabels.add("");
                    }
                    dataPoints.add(new PCDataPoint(ChartType.LINE, CashFlowMonthlyComparisonChart.currentDataSeriesId(), day, aggregate.cumulativeAmount));
                }
            }
        }

        if (cashFlowComparison != null) {
            // The title always comes from the cashflow aggregates, whatever the filter type. When
            // the range being shown is this month, the title is the "last month" string; otherwise
            // it is the comparison's first date formatted as month and year.
            if (!cashFlowComparison.cashflow.aggregates.isEmpty()) {
                // Check if this is comparing last month or another month
                DateRange thisMonthRange = new DateRange(DateRange.DateRangeType2.MONTH_THIS);
                if (DateUtils2.isSameRange(dateRange, thisMonthRange)) {
                    comparisonSectionTitle = TextFormatter.getString(StringResources.last_month);
                } else {
                    comparisonSectionTitle = DateUtils2.formatDateWithUtcFlag(cashFlowComparison.cashflow.aggregates.get(0).date, "MMM yyyy", false);
                }
            }
        }
        // Saved for setSelectedDate. It stays empty when there is no comparison or its cashflow
        // aggregates are empty, so the over, under and same strings are then formatted with an
        // empty title.
        comparisonIntervalPostfix = comparisonSectionTitle;

        // firstDate now holds the last aggregate date that was read. With no data in the range, the
        // fill starts one day before the range start, so the loop's first step lands on the start
        // date itself.
        if (firstDate == null || firstDate.before(dateRange.getStartDate(true))) {
            firstDate = dateRange.getStartDate(true);
            calendar.setTime(firstDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            // When data was read, the fill starts from the last aggregate date, so the first step
            // of the loop lands on the next day.
            calendar.setTime(firstDate);
        }
        // Extends the x axis one day at a time until the date is no longer before the range's end
        // date. For example, with the last aggregate on the 12th and the range ending on the 30th,
        // days 13 to 30 get tick values and positional labels but no data points, so the line
        // stops at the 12th.
        while (firstDate.before(endDate)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Integer xValue = day;
            if (!xValues.contains(xValue)) {
                xValues.add(xValue);
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                xDataLabels.add(xValue.toString());
            } else {
                xDataLabels.add("");
            }
            firstDate = calendar.getTime();
        }

        // Both series take currentColor. A null list is passed through when its data was missing.
        chart.setDataPoints(currentColor, dataPoints, currentColor, dataPointsComparison);
        chart.setxAxisDataLabels(xDataLabels);
        chart.getxAxis().setTickValues(xValues);
        // Set current day highlight
        Date currentDay = dateRange.getEndDate(true);
        if (DateUtils2.isToday(currentDay)) {
            calendar.setTime(currentDay);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            chart.getxAxis().setHighlightedValue(day);
        } else {
            chart.getxAxis().clearHighlightedValue();
        }

        if (updatedInterval) {
            chart.renderChart();
        }
    }

    /**
     * Moves the selection to the day under the tap, keeping the year and month of the current
     * selection. A tap is ignored while nothing is selected, so setSelectedDate must have been
     * given a date first.
     */
    @Override
    public void xyChartDidSelectDataPoints(XyChartView chart, DataPointList<PCDataPoint> dataPoints) {
        // Update check
        if (dataPoints == null || dataPoints.isEmpty()) {
            return;
        }

        // The point's x value is the day of month, because every data point was built with its day
        // as x.
        int xValue = (int) dataPoints.get(0).getX();
        if (selectedDate != null) {
            Calendar calendar = DateUtils2.getCalendar(true);
            calendar.setTime(selectedDate);
            calendar.set(Calendar.DAY_OF_MONTH, xValue);

            // Without forceUpdate, a tap on the day that is already selected recomputes nothing,
            // but the delegate is still notified below.
            setSelectedDate(calendar.getTime(), false);

            if (delegate != null) {
                delegate.onCashFlowMonthlyChartSelectionChanged(this, selectedDate);
            }
        }
    }

    public CashFlowMonthlyComparisonChart getChart() {
        return chart;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it changes the selection
     * without going through setSelectedDate.
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void xyChartDidFinishRender(XyChartView chart) {
        // Nothing
    }

    /**
     * Only one delegate is kept; a later call replaces it, and passing null stops the
     * notifications.
     */
    public void setDelegate(CashFlowMonthlyChartSelectionDelegate delegate) {
        this.delegate = delegate;
    }
}
