/*
 * Renders a dividend activity panel: a headline total with a learn-more button, the
 * strategy-activity date range button with a total label, and a stacked bar chart under a loading
 * overlay. loadTransaction buckets a date-keyed transaction map into the days or months of the
 * selected range. It splits each bucket's amounts into a tax-advantaged series and a taxable
 * series that stack in one group. selectChart then highlights one bucket and writes its combined
 * amount into the headline, relying on both series holding matching points at the same indexes.
 * setChartLoading only toggles the overlay.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWDateRangeButton;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import chart.style.ColorStyle;
import chart.style.LabelMode;

import app.resources2.StringResourceIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import app.core.NumberFormatUtils;

import app.chart.ChartType;

import app.helpers.ButtonUtils;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class GaldeRaActivityDividendChart extends LinearLayout {

    /**
     * Both series share this stack group id, so the chart draws them as one stacked bar per
     * bucket; the two series ids are also used to look the series up again in selectChart.
     */
    private static final String SERIES_GROUP_ID = "GaldeRaActivityDividendChart.SERIES_GROUP_ID";
    private static final String SERIES_ID_TAX_ABLE = "GaldeRaActivityDividendChart.SERIES_ID_TAX_ABLE";
    private static final String SERIES_ID_TAX_ADVANTAGE = "GaldeRaActivityDividendChart.SERIES_ID_TAX_ADVANTAGE";

    private DefaultTextView fCurrentTotalTV;
    private DefaultTextView fCurrentDateRangeTV;
    private PCProgressBar loadingView;
    /**
     * Shown by the learn-more button's dialog; it stays null until the first loadTransaction call.
     */
    private String learnMoreContent;
    private DefaultPCXYChart stackedBarChart;
    private Context mContext;

    public GaldeRaActivityDividendChart(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Builds three rows from top to bottom: the banner with the headline total and learn-more
     * button, the date range row, and a frame holding the chart under a centered 150 by 150 pixel
     * progress bar.
     */
    private void init() {

        setBackgroundColor(ThemeColors.getSubtleTint());

        int margin = Dimens.Companion.getBaseUnit(mContext);
        LinearLayout bannerLayout = new LinearLayout(mContext);
        bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bannerLayout.setOrientation(LinearLayout.HORIZONTAL);

        fCurrentTotalTV = new DefaultTextView(mContext);
        // Zero width with weight 1 lets the headline take all the banner width the button leaves.
        fCurrentTotalTV.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        fCurrentTotalTV.setPadding(margin, margin, 0, 0);
        fCurrentTotalTV.setGravity(Gravity.START);
        fCurrentTotalTV.setHeaderTitleSize();
        bannerLayout.addView(fCurrentTotalTV);

        Button learnMoreButton = ButtonUtils.createDefaultResButton(mContext, StringResourceIds.learn_more);
        learnMoreButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        learnMoreButton.setPadding(0, margin, margin, 0);
        learnMoreButton.setGravity(Gravity.END);
        learnMoreButton.setOnClickListener(v -> DialogHelper.showOkDialog(mContext, learnMoreContent, null));
        bannerLayout.addView(learnMoreButton);

        addView(bannerLayout);

        PWDateRangeButton pwDateRangeButton = new PWSmallDateRangeButton(getContext());
        pwDateRangeButton.setDateRangeType(DateRangeType.STRATEGY_ACTIVITY, DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY));
        LinearLayout.LayoutParams pwDateRangeButtonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fCurrentDateRangeTV = new DefaultTextView(mContext);
        fCurrentDateRangeTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fCurrentDateRangeTV.setPadding(margin, 0, 0, 0);
        fCurrentDateRangeTV.setSmallTextSize();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams linearLayoutLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayoutLayoutParam.leftMargin = Dimens.Companion.getBaseUnit(getContext());
        linearLayoutLayoutParam.topMargin = Dimens.Companion.getBaseUnit(getContext());

        linearLayout.addView(pwDateRangeButton, pwDateRangeButtonLayoutParam);
        linearLayout.addView(fCurrentDateRangeTV);

        addView(linearLayout, linearLayoutLayoutParam);


        FrameLayout chartLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Dimens.Companion.getBaseUnit(getContext());
        chartLayout.setLayoutParams(lp);

        stackedBarChart = new DefaultPCXYChart(mContext);
        // Stacking is on and every selection gesture is off, so the selection shown comes only
        // from selectChart.
        stackedBarChart.setStackBarSeries(true);
        stackedBarChart.setEmptyTouchClearsSelection(false);
        stackedBarChart.setIsSelectionTappable(false);
        stackedBarChart.setIsSelectionRedrawManual(true);
        stackedBarChart.setIsSelectionRestrictedToPath(false);
        stackedBarChart.setIsSelectionDraggable(false);
        stackedBarChart.setIsMultiSelectionAllowed(false);
        stackedBarChart.setxAxisLabelDateFormat("MMM");
        // Initial y range until data arrives; loadTransaction resets both axes.
        stackedBarChart.getyAxis().setRange(1000.0, 0.0, true);
        chartLayout.addView(stackedBarChart);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(150, 150);
        lp1.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lp1);
        chartLayout.addView(loadingView);
        addView(chartLayout);
    }

    /**
     * Clears the old series and rebuilds both from transactionMap for the selected
     * STRATEGY_ACTIVITY range. The passed total is only formatted into a label, not checked
     * against the bars, and learnMore becomes the button's dialog text.
     */
    public void loadTransaction(TreeMap<Date, List<Transaction>> transactionMap, double total, String learnMore) {
        stackedBarChart.removeAllDataSeries();
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRange range = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY);
        // A single-month range plots one bar per day, labeled by day number; any longer range
        // plots one bar per month, labeled by short month name.
        boolean shouldUseDatePoints = DateUtils2.isSingleMonthRange(range);

        Date startDate = range.getStartDate(true);
        Date endDate = range.getEndDate(true);

        String formatter = shouldUseDatePoints ? "d" : "MMM";
        stackedBarChart.setxAxisLabelDateFormat(formatter);

        List<Date> dateList = DateUtils2.getDatesInRange(startDate, endDate, shouldUseDatePoints, true, range);
        List<PCDataPoint> taxAbleList = new ArrayList<>();
        List<PCDataPoint> taxAdvantageList = new ArrayList<>();

        // Every map key is tested against each bucket, so the cost is buckets times keys. Each
        // bucket gets a point in both lists even when its sums are 0, which keeps the two lists
        // the same length and in the same x order. For example, a bucket holding a tax-advantaged
        // 30.0 and a taxable 20.0 gets points with y 30.0 and 20.0.
        for (Date timePeriod : dateList) {
            double taxAbleSum = 0;
            double taxAdvantageSum = 0;
            for (Date date : transactionMap.keySet()) {
                boolean contained = shouldUseDatePoints ? DateUtils2.isSameDay(timePeriod, date) :
                        DateUtils2.areSameMonth(timePeriod, date);
                if (contained) {
                    List<Transaction> transList = transactionMap.get(date);
                    for (Transaction transaction : transList) {
                        TransactionManager transactionManager = TransactionManager.getInstance(mContext);
                        TransactionCategory category = transactionManager.getTransactionCategory(transaction);
                        // Routing depends only on the category key: tax-advantaged dividend
                        // categories go to one series, and every other category counts as taxable.
                        if (TransactionCategory.isDividendReceivedTaxAdvantaged(category.transactionCategoryKey)) {
                            taxAdvantageSum += transaction.amount;
                        } else {
                            taxAbleSum += transaction.amount;
                        }
                    }
                }
            }
            taxAbleList.add(new PCDataPoint(ChartType.BAR, SERIES_ID_TAX_ABLE, timePeriod.getTime(), taxAbleSum));
            taxAdvantageList.add(new PCDataPoint(ChartType.BAR, SERIES_ID_TAX_ADVANTAGE, timePeriod.getTime(), taxAdvantageSum));
        }

        // Axes are reset before the new series are added, so earlier ranges and the initial 1000
        // maximum do not carry over; y then starts at 0.
        stackedBarChart.getxAxis().reset();
        stackedBarChart.getyAxis().reset();
        stackedBarChart.getyAxis().setMinimum(0.0, true);


        // The tax-advantaged series is added first, then the taxable one, both in the same stack
        // group.
        BarSeries taxAdvantageBarSeries = new BarSeries(SERIES_ID_TAX_ADVANTAGE, null, new ColorStyle(ThemeColors.getDangerRed()), null);
        taxAdvantageBarSeries.setStackGroupSeriesId(SERIES_GROUP_ID);
        taxAdvantageBarSeries.setRoundedCorners(LabelMode.NONE);
        taxAdvantageBarSeries.setSelectedFill(new ColorStyle(ThemeColors.getDangerRed()));
        taxAdvantageBarSeries.addDataPoints(taxAdvantageList);
        stackedBarChart.addDataSeries(taxAdvantageBarSeries);

        BarSeries taxAbleBarSeries = new BarSeries(SERIES_ID_TAX_ABLE, null, new ColorStyle(ThemeColors.getOrangeAccent()), null);
        taxAbleBarSeries.setStackGroupSeriesId(SERIES_GROUP_ID);
        taxAbleBarSeries.setRoundedCorners(LabelMode.NONE);
        taxAbleBarSeries.setSelectedFill(new ColorStyle(ThemeColors.getOrangeAccent()));
        taxAbleBarSeries.addDataPoints(taxAbleList);
        stackedBarChart.addDataSeries(taxAbleBarSeries);

        // The x axis ends at the start of today for daily bars, or at the start of the current
        // month for monthly bars, normalized the same way selectChart normalizes its date.
        Date now = DateUtils2.getCurrentDate();
        now = shouldUseDatePoints ? now : DateUtils2.getFirstOfMonth(now);
        now = DateUtils2.startOfDay(now);
        stackedBarChart.getxAxis().setMaximum(now.getTime());

        stackedBarChart.renderChart();
        String formatedTotal = NumberFormatUtils.formatCurrency(total, true, false, 0);
        // The passed total goes to the label beside the date range button.
        fCurrentDateRangeTV.setText(formatedTotal);

        learnMoreContent = learnMore;

    }

    /**
     * Highlights the bucket holding date and shows its combined amount in the headline. The date
     * is normalized like the buckets: the start of that day for a single-month range, otherwise
     * the start of its month's first day.
     */
    public void selectChart(Date date) {
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRange range = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY);
        boolean shouldUseDatePoints = DateUtils2.isSingleMonthRange(range);

        Date selectedTime = shouldUseDatePoints ? date : DateUtils2.getFirstOfMonth(date);
        selectedTime = DateUtils2.startOfDay(selectedTime);
        long dataVal = selectedTime.getTime();

        DataSeries taxAdvantageBarSeries = stackedBarChart.getDataSeriesWithId(SERIES_ID_TAX_ADVANTAGE);
        DataSeries taxAbleBarSeries = stackedBarChart.getDataSeriesWithId(SERIES_ID_TAX_ABLE);

        taxAdvantageBarSeries.setSelectedValue(dataVal);
        taxAbleBarSeries.setSelectedValue(dataVal);
        stackedBarChart.renderChart();

        List advantagePointList = taxAdvantageBarSeries.getDataPoints();
        List abledPointList = taxAbleBarSeries.getDataPoints();

        // Points are paired by index, which holds because loadTransaction fills both lists over
        // the same bucket dates. Only a pair whose x values both equal the normalized time is
        // used; if none matches, the headline stays as it was.
        for (int i = 0; i < advantagePointList.size(); i++) {
            PCDataPoint advtPoint = (PCDataPoint) advantagePointList.get(i);
            PCDataPoint ablePoint = (PCDataPoint) abledPointList.get(i);

            if (advtPoint.getX() != dataVal || ablePoint.getX() != dataVal) {
                continue;
            }

            // For example, 30.0 tax-advantaged plus 20.0 taxable shows as the formatted currency
            // for 50.0.
            double sum = advtPoint.getY() + ablePoint.getY();
            String formattedSum = NumberFormatUtils.formatCurrency(sum, true, false, 0);

            // Daily buckets use the pattern "MMMM d: %s". Monthly buckets in the current month use
            // the localized this-month string as the pattern, and other months use "MMMM yyyy:
            // %s". String.format with Locale.US puts the sum into the pattern.
            String monthTitle = TextFormatter.getString(StringResourceIds.personal_strategy_activity_dividend_title_this_month);
            String title = !DateUtils2.areSameMonth(DateUtils2.getCurrentDate(), date) ? DateUtils2.formatDate(date, "MMMM yyyy", false) + ": %s" : monthTitle;

            String daysTitle = shouldUseDatePoints ? DateUtils2.formatDate(date, "MMMM d", false) + ": %s" : title;

            fCurrentTotalTV.setText(String.format(Locale.US, daysTitle, formattedSum));
            break;

        }

    }

    /**
     * Only shows or hides the overlay; the chart keeps its data.
     */
    public void setChartLoading(boolean isLoading) {
        loadingView.animate(isLoading);
    }
}
