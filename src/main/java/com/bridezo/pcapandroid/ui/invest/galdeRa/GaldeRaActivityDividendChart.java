/*
 * Draws dividend activity as a stacked bar chart over the strategy-activity date range chosen in
 * DateRangeSelectionManager. There is one bar per day or per month, and each bar is split into a
 * tax-advantaged part and a taxable part. The constructor builds the header row, the subtitle, the
 * chart and a spinner once. loadTransaction must run first: it rebuilds both series from the
 * grouped transactions, sets the subtitle total and stores the content for the learn-more button.
 * selectChart then highlights one bar and writes its combined amount into the header, while
 * setChartLoading only starts or stops the spinner over the chart.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import chartfill.RoundedCorners;
import chartfill.SolidFill;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarDataSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import charttype.ChartType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import ub.ButtonFactory;
import tb.DateFormatUtils;
import app.helpers.DateRange;
import tb.LinkUtils;
import tb.ResourceStrings;
import app.helpers.ThemeColors;

import xc.CurrencyFormatter;
import ub.DimensionUtils;

public class GaldeRaActivityDividendChart extends LinearLayout {

    /**
     * Series ids tag every data point and let selectChart find each series again by id.
     */
    private static final String SERIES_ID_TAX_ABLE = "GaldeRaActivityDividendChart.SERIES_ID_TAX_ABLE";
    private static final String SERIES_ID_TAX_ADVANTAGE = "GaldeRaActivityDividendChart.SERIES_ID_TAX_ADVANTAGE";
    /**
     * Shared by both series so that their bars stack into one bar per date.
     */
    private static final String SERIES_GROUP_ID = "GaldeRaActivityDividendChart.SERIES_GROUP_ID";

    private Context mContext;

    private DefaultTextView fCurrentTotalTV;
    private DefaultTextView fCurrentDateRangeTV;
    private PCProgressBar loadingView;
    /**
     * Set by loadTransaction; until then, the learn-more button passes null to LinkUtils.
     */
    private String learnMoreContent;

    private DefaultPCXYChart stackedBarChart;

    public GaldeRaActivityDividendChart(Context context) {
        super(context);
        mContext = context;

        init();
    }

    private void init() {
        setBackgroundColor(ThemeColors.backgroundColor());
        int padding = DimensionUtils.getDimensionPixelSize(mContext, R.dimen.gutter);

        LinearLayout totalLayout = new LinearLayout(mContext);
        totalLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        totalLayout.setOrientation(LinearLayout.HORIZONTAL);

        fCurrentTotalTV = new DefaultTextView(mContext);
        // Zero width with weight 1 lets the total fill the row and pushes the learn-more button to
        // the end.
        fCurrentTotalTV.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        fCurrentTotalTV.setPadding(padding, padding, 0, 0);
        fCurrentTotalTV.setGravity(Gravity.START);
        fCurrentTotalTV.setHeaderTitleSize();
        totalLayout.addView(fCurrentTotalTV);

        Button learnMoreTv = ButtonFactory.createTextButton(mContext, R.string.learn_more);
        learnMoreTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        learnMoreTv.setPadding(0, padding, padding, 0);
        learnMoreTv.setGravity(Gravity.END);
        learnMoreTv.setOnClickListener((View view) -> {
            LinkUtils.showContent(mContext, learnMoreContent, null);
        });
        totalLayout.addView(learnMoreTv);

        addView(totalLayout);

        fCurrentDateRangeTV = new DefaultTextView(mContext);
        fCurrentDateRangeTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fCurrentDateRangeTV.setPadding(padding, 0, 0, 0);
        fCurrentDateRangeTV.setGravity(Gravity.LEFT);
        fCurrentDateRangeTV.setHeaderSubtitleSize();
        addView(fCurrentDateRangeTV);

        FrameLayout chartLayout = new FrameLayout(mContext);
        chartLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        stackedBarChart = new DefaultPCXYChart(mContext);

        // Bars stack, and selection is driven only from code: taps, drags and multi-selection are
        // off, and redraw after a selection is manual, which is why selectChart calls renderChart
        // itself.
        stackedBarChart.setStackBarSeries(true);
        stackedBarChart.setEmptyTouchClearsSelection(false);
        stackedBarChart.setIsSelectionTappable(false);
        stackedBarChart.setIsSelectionRedrawManual(true);
        stackedBarChart.setIsSelectionRestrictedToPath(false);
        stackedBarChart.setIsSelectionDraggable(false);
        stackedBarChart.setIsMultiSelectionAllowed(false);
        // Uses month labels until loadTransaction picks day or month labels for the selected
        // range.
        stackedBarChart.setxAxisLabelDateFormat("MMM");

        stackedBarChart.getyAxis().setDefaultRange(1000d, 0, true);

        chartLayout.addView(stackedBarChart);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        // The spinner has a fixed size of 150 by 150 pixels and is centered over the chart.
        FrameLayout.LayoutParams loadingViewLp = new FrameLayout.LayoutParams(150, 150, Gravity.CENTER);
        loadingView.setLayoutParams(loadingViewLp);
        chartLayout.addView(loadingView);

        addView(chartLayout);
    }

    /**
     * Removes the old series, then builds one taxable and one tax-advantaged point for each date
     * bucket between the range's start and end. dividendIncome is shown as given and is not
     * checked against the summed points.
     */
    public void loadTransaction(TreeMap<Date, List<Transaction>> groupedTransactions, double dividendIncome, String contentModel) {
        stackedBarChart.removeAllDataSeries();

        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRange selectedDateRange = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY);
        // Daily ranges give one bucket per day with day-of-month labels; any other range gives one
        // bucket per month.
        boolean isDaily = DateFormatUtils.isDailyRange(selectedDateRange);
        Date startDate = selectedDateRange.getStartDate(true);
        Date endDate = selectedDateRange.getEndDate(true);
        stackedBarChart.setxAxisLabelDateFormat(isDaily ? "d" : "MMM");

        List<Date> dates = DateFormatUtils.getDatesBetween(startDate, endDate, isDaily, true, selectedDateRange);

        List<PCDataPoint> taxAbleDataPoints = new ArrayList<>();
        List<PCDataPoint> taxAdvantageDataPoints = new ArrayList<>();
        for (Date date: dates) {
            double taxAbleAmount = 0;
            double taxAdvantageAmount = 0;
            // Each bucket scans every group key, so the cost is buckets times keys. Example for a
            // monthly range: the March bucket collects a March 5 group with 10 taxable and 20
            // tax-advantaged, and a March 20 group with 5 taxable, giving 15 taxable and 20
            // tax-advantaged.
            for (Date groupDate: groupedTransactions.keySet()) {
                boolean isSameDaySelection = isDaily && DateFormatUtils.isSameDay(date, groupDate);
                boolean isSameMonthSelection = false == isDaily && DateFormatUtils.isSameMonth(date, groupDate);
                if (isSameDaySelection || isSameMonthSelection) {
                    List<Transaction> transactions = groupedTransactions.get(groupDate);
                    for (Transaction transaction: transactions) {
                        TransactionCategory transactionCategory = TransactionManager.getInstance(mContext).getTransactionCategory(transaction);
                        // Only categories recognised as tax-advantaged dividends go to that part;
                        // every other category counts as taxable.
                        if (TransactionCategory.isDividendReceivedTaxAdvantaged(transactionCategory.transactionCategoryKey)) {
                            taxAdvantageAmount += transaction.amount;
                        } else {
                            taxAbleAmount += transaction.amount;
                        }
                    }
                }
            }

            // A bucket with no matching groups still gets two zero-height points, so both lists
            // stay the same length and line up by index, which selectChart relies on.
            PCDataPoint taxAbleDataPoint = new PCDataPoint(ChartType.BAR, SERIES_ID_TAX_ABLE, date.getTime(), taxAbleAmount);
            taxAbleDataPoints.add(taxAbleDataPoint);

            PCDataPoint taxAdvantageDataPoint = new PCDataPoint(ChartType.BAR, SERIES_ID_TAX_ADVANTAGE, date.getTime(), taxAdvantageAmount);
            taxAdvantageDataPoints.add(taxAdvantageDataPoint);
        }

        // The axes are reset after the old series are removed, and the y axis is pinned to start
        // at 0.
        stackedBarChart.getxAxis().reset();
        stackedBarChart.getyAxis().reset();
        stackedBarChart.getyAxis().setMinValue(0.0, true);

        // The tax-advantaged series is added first and the taxable one second. Each uses its
        // normal colour as its selected fill, so selecting a bar does not recolour it.
        BarDataSeries taxAdvantageDataSeries = new BarDataSeries(SERIES_ID_TAX_ADVANTAGE, null, new SolidFill(ThemeColors.dividendTaxAdvantagedColor()), null);
        taxAdvantageDataSeries.setStackGroupSeriesId(SERIES_GROUP_ID);
        taxAdvantageDataSeries.setRoundedCorners(RoundedCorners.NONE);
        taxAdvantageDataSeries.setSelectedFill(new SolidFill(ThemeColors.dividendTaxAdvantagedColor()));
        taxAdvantageDataSeries.addDataPoints(taxAdvantageDataPoints);
        stackedBarChart.addDataSeries(taxAdvantageDataSeries);

        BarDataSeries taxAbleDataSeries = new BarDataSeries(SERIES_ID_TAX_ABLE, null, new SolidFill(ThemeColors.dividendTaxableColor()), null);
        taxAbleDataSeries.setStackGroupSeriesId(SERIES_GROUP_ID);
        taxAbleDataSeries.setRoundedCorners(RoundedCorners.NONE);
        taxAbleDataSeries.setSelectedFill(new SolidFill(ThemeColors.dividendTaxableColor()));
        taxAbleDataSeries.addDataPoints(taxAbleDataPoints);
        stackedBarChart.addDataSeries(taxAbleDataSeries);

        // Focuses the x axis on today, or on the start of the current month, normalized the same
        // way selectChart normalizes its selection.
        Date today = DateFormatUtils.today();
        Date selectionDate = isDaily ? today : DateFormatUtils.startOfMonth(today);
        today = DateFormatUtils.normalizeDate(selectionDate);
        stackedBarChart.getxAxis().setFocusValue(today.getTime());

        stackedBarChart.renderChart();

        String formattedDividendIncome = CurrencyFormatter.format(dividendIncome, true, false, 0);
        String formattedDateRange = GaldeRaManager.getInstance().getActivityDateRangeStr();
        // The subtitle reads "<range>: <amount>", formatted with the US locale.
        fCurrentDateRangeTV.setText(String.format(Locale.US, "%s: %s", formattedDateRange, formattedDividendIncome));

        learnMoreContent = contentModel;
    }

    /**
     * Needs loadTransaction to have added both series. It selects the bar for targetDate in both
     * series, redraws, then looks for the index where both series have that x value and writes the
     * summed amount into the header. If no index matches, the header is left unchanged.
     */
    public void selectChart(Date targetDate) {
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRange selectedDateRange = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY);
        boolean isDaily = DateFormatUtils.isDailyRange(selectedDateRange);
        // Monthly ranges select the bar at the start of targetDate's month.
        Date selectionDate = isDaily ? targetDate : DateFormatUtils.startOfMonth(targetDate);
        selectionDate = DateFormatUtils.normalizeDate(selectionDate);

        DataSeries taxAdvantageDataSeries = stackedBarChart.getDataSeriesWithId(SERIES_ID_TAX_ADVANTAGE);
        DataSeries taxAbleDataSeries = stackedBarChart.getDataSeriesWithId(SERIES_ID_TAX_ABLE);
        taxAdvantageDataSeries.setSelectedValue(selectionDate.getTime());
        taxAbleDataSeries.setSelectedValue(selectionDate.getTime());

        stackedBarChart.renderChart();

        List<PCDataPoint> taxAdvantagePoints = taxAdvantageDataSeries.getDataPoints();
        List<PCDataPoint> taxAblePoints = taxAbleDataSeries.getDataPoints();
        // Iterates by index over both lists, which loadTransaction built from the same dates in
        // the same order.
        for (int i = 0; i < taxAdvantagePoints.size(); i++) {
            PCDataPoint taxAdvantagePoint = taxAdvantagePoints.get(i);
            PCDataPoint taxAblePoint = taxAblePoints.get(i);
            if (taxAdvantagePoint.getX() == selectionDate.getTime() && taxAblePoint.getX() == selectionDate.getTime()) {
                double totalAmount = taxAdvantagePoint.getY() + taxAblePoint.getY();
                String formattedTotalAmount = CurrencyFormatter.format(totalAmount, true, false, 0);

                // This resource string is used directly as the format string when the selected
                // month is the current month.
                String isDaySeries = ResourceStrings.getString(R.string.personal_strategy_activity_dividend_title_this_month);

                String isMonthSeries = DateFormatUtils.isSameMonth(DateFormatUtils.today(), targetDate) ? isDaySeries
                        : DateFormatUtils.format(targetDate, "MMMM yyyy", false) + ": %s";

                // Daily titles show the month name and day, then the amount. Monthly titles show
                // the month and year, except for the current month, which uses the resource
                // string.
                String chartTitle = isDaily ? DateFormatUtils.format(targetDate, "MMMM d", false) + ": %s"
                : isMonthSeries;

                fCurrentTotalTV.setText(String.format(Locale.US, chartTitle, formattedTotalAmount));
                break;
            }
        }
    }

    /**
     * Only toggles the spinner; the chart data and selection are not touched.
     */
    public void setChartLoading(boolean isLoading) {
        loadingView.animate(isLoading);
    }
}
