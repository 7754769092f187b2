/*
 * Draws a circular spending chart in which an outer ring fills toward a spending target and, for
 * ranges covering a single month, an inner ring shows the previous month's spending, with a column
 * of text centered inside the rings. The constructor builds the chart, both ring series, the
 * centered labels, the edit button and a loader once. After that, updateChart is called for each
 * new date range and pair of summaries: it resets the axis, picks the highlighted index, works out
 * current and comparison amounts, clamps them into the rings and rewrites the labels. The
 * highlighted index and its label are shared with axisDataLabelText, which the chart calls back
 * for axis labels, so updateChart must run before a render for the labels to match the data.
 * Nothing is drawn by updateChart unless its repaint flag is set.
 */
package com.bridezo.pcapandroid.core.ui.chart.spending;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.SpendingFilterType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionTypeSummary;
import com.bridezo.pcapandroid.core.ui.chart.CenteredAnnotatedChartLegendItemView;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.chart.RadialBarChart;
import com.bridezo.peacock.core.PCSize;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.CircleSeries;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.core.DeviceUtils;
import app.core.DrawableHelper;
import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import axis.AxisAlignment;
import axis.AxisLabelFormatter;
import axis.AxisType;
import axis.ChartAxis;
import axis.LabelPosition;

import chart.style.ColorStyle;
import chart.style.Padding;
import chart.style.StrokeStyle;

import app.util2.DisplayUtil;

import app.resources2.DrawableIds;
import com.bridezo.pcapandroid.R;
import app.resources7.StringResources;

import app.chart.DataPointStyle;
import app.chart.MarkerShape;

import app.helpers.BrandingHelper;
import app.helpers.ChartUtils;
import app.helpers.ColorPalette;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 *
 * Ring chart that shows current spending against a spending target, with an additional comparison
 * spending ring for single-month date ranges, and a centered summary of the amounts.
 *
 */

public class SpendingRingChart extends RelativeLayout implements AxisLabelFormatter {

    // BEGIN fields

    protected String CURRENT_SPENDING_DATA_SERIES = "CURRENT_SPENDING_DATA_SERIES";
    /**
     * These ids are also lookup keys: updateChart fetches both rings by them, and the comparison
     * ring is removed and re-added under this same id when the range switches between one month
     * and several.
     */
    protected String COMPARISON_SPENDING_DATA_SERIES = "COMPARISON_SPENDING_DATA_SERIES";
    /** this is the thickness of the current spending ring */
    protected int currentRingWidth = 0;
    /** this is the thickness of the comparison spending ring */
    protected int comparisonRingWidth = 0;
    /** denotes the index of the chart pie that should be deemed as 'selected' */
    protected int selectedChartIndex = -1;
    /** text for the axis label, e.g. short month name or day of a month - '6' */
    protected String currentAxisLabel = "";
    /** the spending target */
    protected double targetSpending = 0.0;
    /** the current actual spend on the selected interval */
    protected double currentSpending = 0.0;
    /** the spend for the comparison interval */
    protected double comparisonSpending = 0.0;
    /**
     * Set by updateChart only when the range is a single month and previous-period summaries were
     * passed; it gates every use of the comparison ring and of the over/under text.
     */
    protected boolean cashFlowComparisonLoaded = false;

    // END fields

    // BEGIN native views

    protected RadialBarChart chart;
    /**
     * Vertical column stacked inside the rings: range legend, current amount, target row with the
     * edit button, divider, comparison text and comparison legend.
     */
    protected LinearLayout centerTextView;
    /**
     * Legend whose annotation is a date range button; its color follows the current ring's fill,
     * and its label is rewritten on each update.
     */
    protected CenteredAnnotatedChartLegendItemView timeIntervalTextView;
    protected DefaultTextView currentSpendingTextView;
    /**
     * Shows the target as an "of x" string, or the not-available text when no target was given.
     */
    protected DefaultTextView targetSpendingTextView;
    /**
     * Exposed through getEditButton so the caller can attach its own click handling; its
     * visibility and the padding it needs are set in displayEditButton.
     */
    protected ImageView editButton;
    protected View dividingLine;
    /**
     * Over/under text for monthly ranges; it is hidden for ranges of several months.
     */
    protected DefaultTextView comparisonSpendingTextView;
    /**
     * Legend naming the comparison month; it is shown only for monthly ranges.
     */
    protected CenteredAnnotatedChartLegendItemView monthlyIntervalTextView;
    /**
     * Loader centered over the chart; it starts idle and is toggled only through displayLoader.
     */
    protected PCProgressBar loadingView;

    // END native views


    public SpendingRingChart(@NonNull Context context) {
        super(context);

        setId(R.id.budgeting_chart);

        // Low-density tablets get thinner rings, ticks and padding. For example, the current ring
        // is 8dp there against 10dp elsewhere, converted to pixels once here and reused if
        // updateChart has to recreate the comparison ring.
        boolean isLowDensityTablet = DeviceUtils.isLowDensityTablet(context);
        currentRingWidth = ViewUtils2.dpToPxInt(context, isLowDensityTablet ? 8 : 10);
        comparisonRingWidth = ViewUtils2.dpToPxInt(context, isLowDensityTablet ? 6 : 8);

        // axis customization

        chart = new RadialBarChart(context);

        chart.getAxis().setPosition(AxisAlignment.PRE);
        chart.getAxis().setLabelPlacement(LabelPosition.PRE);
        chart.getAxis().setMinLabelExtent(ChartAxis.getLabelPaddingDefault(context));
        // The axis line is transparent, so only the ticks, the highlight marker and the single
        // highlighted label show around the ring.
        chart.getAxis().setLineStyle(new StrokeStyle(Color.TRANSPARENT, ViewUtils2.dpToPxInt(context, 2)));
        // Label text comes from axisDataLabelText below, which returns text only for the selected
        // index.
        chart.getAxis().setLabelFormatter(this);

        int defaultTickSize = DisplayUtil.dpToPx(context, isLowDensityTablet ? 3 : 5);
        chart.getAxis().setHighlightLabelStyle(ThemeColors.getHeaderTint());
        chart.getAxis().setTickLength(defaultTickSize);
        // The highlighted slot is marked with a header-tinted circle whose width and height equal
        // the tick length.
        chart.getAxis().setHighlightMarker( new DataPointStyle(MarkerShape.CIRCLE, null,
                new ColorStyle(ThemeColors.getHeaderTint()), null, new PCSize(defaultTickSize, defaultTickSize)));

        if (isLowDensityTablet) {
            chart.getAxis().setLabelPadding(DisplayUtil.dpToPx(context, 3));
        }

        // Spacing between the current ring and the comparison ring.
        chart.setDataSeriesPadding(ViewUtils2.dpToPxInt(context, isLowDensityTablet ? 3 : 5));

        // chart layout

        // current spending ring
        BarSeries currentSpendingChartSeries = new CircleSeries(CURRENT_SPENDING_DATA_SERIES, null,
                new ColorStyle(ChartUtils.getSpendingSeriesColor(SpendingFilterType.CURRENT_SPENDING_DATA_SERIES)), null);
        currentSpendingChartSeries.setBarWidth(currentRingWidth);
        // The background fill is the track behind the ring's value; updateChart sets its color
        // again on each update that has data.
        currentSpendingChartSeries.setBackgroundFill(new ColorStyle(ThemeColors.getGhostSurface()));
        chart.addDataSeries(currentSpendingChartSeries);

        // comparison spending ring
        BarSeries comparisonSpendingChartSeries = new CircleSeries(COMPARISON_SPENDING_DATA_SERIES, null,
                new ColorStyle(ChartUtils.getSpendingSeriesColor(SpendingFilterType.COMPARISON_SPENDING_DATA_SERIES)), null);
        comparisonSpendingChartSeries.setBarWidth(comparisonRingWidth);
        comparisonSpendingChartSeries.setBackgroundFill(new ColorStyle(ThemeColors.getHeadlineColor()));
        // Added after the current ring. updateChart repeats this same setup to recreate the series
        // after a multi-month range has removed it, so the two setups need to stay in step.
        chart.addDataSeries(comparisonSpendingChartSeries);

        // add chart centered
        RelativeLayout.LayoutParams chartLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        chartLayoutParams.addRule(CENTER_IN_PARENT);
        addView(chart, chartLayoutParams);

        // The default padding is shared by the text spacing below and by the divider margins in
        // the posted runnable, which is why it is final.
        final int gSize = Dimens.companion.getDefaultPadding(context);

        // center text view
        centerTextView = new LinearLayout(context);
        centerTextView.setBackgroundColor(Color.TRANSPARENT);
        centerTextView.setOrientation(LinearLayout.VERTICAL);
        centerTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        PWSmallDateRangeButton dateRangePickerBtn = new PWSmallDateRangeButton(context);
        // The date range button starts from the range already selected for the cash flow type in
        // the shared selection manager, not from the range later passed to updateChart.
        DateRangeSelectionManager dateRangeSelectionManager = DateRangeSelectionManager.getInstance();
        DateRangeType dateRangeType = DateRangeType.CASHFLOW;
        DateRange dateRange = dateRangeSelectionManager.getSelectedDateRange(dateRangeType);
        dateRangePickerBtn.setDateRangeType(dateRangeType, dateRange);

        timeIntervalTextView = new CenteredAnnotatedChartLegendItemView(context, ThemeColors.getWarmBorder(), dateRangePickerBtn);
        timeIntervalTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        timeIntervalTextView.setPadding(0, 0, 0, gSize);
        centerTextView.addView(timeIntervalTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        currentSpendingTextView = new DefaultTextView(context);
        currentSpendingTextView.setId(R.id.budgeting_chart_current_label);
        currentSpendingTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        currentSpendingTextView.setPadding(0, 0, 0, gSize);

        TextStyles.styleTitleBoldPrimary(currentSpendingTextView);

        centerTextView.addView(currentSpendingTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        targetSpendingTextView = new DefaultTextView(context);
        targetSpendingTextView.setId(R.id.budgeting_chart_target_label);
        targetSpendingTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextStyles.styleSubtitleAccent(targetSpendingTextView);
        // Height of a sample currency string in the target text style. It is the side of the
        // square edit button and part of the padding that balances it.
        final int targetTextHeight = TextFormatter.measureTextBounds("$0,0", targetSpendingTextView.getTypeface(),
                targetSpendingTextView.getTextSize()).height();
        // The left padding equals the button's width plus the gap, mirroring the gap and button on
        // the right, so the target text stays visually centered in its row.
        targetSpendingTextView.setPadding(targetTextHeight + gSize, 0, gSize, 0);

        editButton = new ImageView(context);
        editButton.setBackgroundColor(Color.TRANSPARENT);
        editButton.setId(R.id.budgeting_chart_set_target_button);
        Drawable editDrawable = ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_action_edit));
        editDrawable = DrawableHelper.applyTint(editDrawable, BrandingHelper.getAccentColorRes());
        editButton.setImageDrawable(editDrawable);
        // If the icon is taller than the text height it is scaled down to fit the square;
        // otherwise it is drawn at its own size in the middle.
        editButton.setScaleType((targetTextHeight < editDrawable.getMinimumHeight()) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);

        LinearLayout targetLabelHolder = new LinearLayout(context);
        targetLabelHolder.setBackgroundColor(Color.TRANSPARENT);
        targetLabelHolder.setOrientation(LinearLayout.HORIZONTAL);
        targetLabelHolder.setGravity(Gravity.CENTER);
        targetLabelHolder.addView(targetSpendingTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The edit button is a square with the measured text height as its side, placed to the
        // right of the target text.
        LinearLayout.LayoutParams targetLayoutParams = new LinearLayout.LayoutParams(targetTextHeight, targetTextHeight);
        targetLabelHolder.addView(editButton, targetLayoutParams);

        centerTextView.addView(targetLabelHolder, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Kept as a field so updateChart can show the divider for monthly ranges and hide it
        // otherwise.
        dividingLine = ViewHelper.addDefaultDivider(centerTextView);

        comparisonSpendingTextView = new DefaultTextView(context);
        comparisonSpendingTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextStyles.styleSubtitleAccent(comparisonSpendingTextView);
        comparisonSpendingTextView.setPadding(0, 0, 0, gSize);
        centerTextView.addView(comparisonSpendingTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        monthlyIntervalTextView = new CenteredAnnotatedChartLegendItemView(context, ThemeColors.getHighlightGreen(), "");
        monthlyIntervalTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        centerTextView.addView(monthlyIntervalTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LayoutParams centeredLayoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centeredLayoutParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centeredLayoutParams);

        // progress bar
        RelativeLayout.LayoutParams loaderLayoutParams = new RelativeLayout.LayoutParams(150, 150);
        loaderLayoutParams.addRule(CENTER_IN_PARENT);
        loadingView = new PCProgressBar(context);
        // It stays idle until displayLoader(true) is called.
        loadingView.animate(false);
        loadingView.setLayoutParams(loaderLayoutParams);
        addView(loadingView);

        // A view reports zero width before layout, so the divider width (one third of the chart's
        // width) and its margins are set in a posted runnable instead of here. Nothing in this
        // class updates that width again if the chart is resized later.
        dividingLine.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams dividerLayoutParams =  (LinearLayout.LayoutParams)dividingLine.getLayoutParams();
                dividerLayoutParams.width = chart.getWidth() / 3;
                dividerLayoutParams.bottomMargin = dividerLayoutParams.topMargin = gSize;
                dividingLine.setLayoutParams(dividerLayoutParams);
            }
        });

    }

    /**
     * Rebuilds the chart for one date range. With isCashFlow, a non-empty merchantLabel selects
     * that merchant and otherwise categoryId selects a category. Without isCashFlow, a positive
     * categoryId selects a budgeting category and any other value uses the whole budgeting total.
     * A null spendTarget counts as 0 and shows as not available. A null current map shows
     * not-available text and adds no ring values. The comparison ring is filled only for
     * single-month ranges with a non-null previous map.
     */
    public void updateChart (DateRange dateRange, boolean isCashFlow, long categoryId, String merchantLabel, Double spendTarget, TransactionSummaries mThisMonthTransactionsMap,
                             TransactionSummaries mPreviousMonthTransactionsMap, boolean repaint) {

        // clear old data
        chart.getAxis().reset();
        // A monthly range gets one axis slot per day; every other range gets one slot per month.
        final boolean isMonthly = DateUtils2.isSingleMonthRange(dateRange);

        Calendar calendar = DateUtils2.getCalendar(true);
        Date startDate = dateRange.getStartDate(true);
        Date endDate = dateRange.getCurrentEndDate();
        calendar.setTime(endDate);

        // The slot count comes from the current end date; for example, a range ending in February
        // of a leap year gets 29 slots.
        if (isMonthly) {
            chart.getAxis().setDataCount(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {

            // The three year presets always use 12 slots. Any other multi-month range uses the
            // month difference from getMonthsBetween plus one.
            if (dateRange.getType() == DateRange.DateRangeType2.YEAR_THIS || dateRange.getType() == DateRange.DateRangeType2.YEAR_LAST
                    || dateRange.getType() == DateRange.DateRangeType2.ONE_YEAR) {
                chart.getAxis().setDataCount(12);
            } else {
                chart.getAxis().setDataCount(DateUtils2.getMonthsBetween(startDate, endDate) + 1);
            }

        }

        final Date currentDate = DateUtils2.startOfDay(DateUtils2.getCurrentDate());
        endDate = dateRange.getEndDate(true);
        // The highlight and the cumulative per-index amounts below are used only when the range's
        // end date is today; otherwise the full totals are shown.
        boolean lastValueIsCurrentDate = endDate.equals(currentDate);
        // Starting index for the month arithmetic below; it is replaced in every branch that
        // follows.
        selectedChartIndex = 0;

        if (isMonthly) {
            calendar.setTime(endDate);
            // Within a month, the slot is the end date's day minus one, so day 14 gives index 13
            // and the label "14".
            selectedChartIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            currentAxisLabel = Integer.toString(selectedChartIndex + 1);
        }

        if (lastValueIsCurrentDate) {

            if (!isMonthly) {
                // endYear is read from the calendar still holding the current end date set above,
                // before the calendar is moved to the start date.
                int endYear = calendar.get(Calendar.YEAR);
                calendar.setTime(startDate);
                int startYear = calendar.get(Calendar.YEAR);

                // Counts months from the start month to the end month across years. Trace for a
                // start in March (MONTH 2) and an end in February two years later (MONTH 1): 12 -
                // 2 = 10, plus 12 for the full year between gives 22, plus 1 gives 23, the last of
                // 24 slots. Within one year, January to June gives -0 + 5 = 5.
                selectedChartIndex = -calendar.get(Calendar.MONTH);

                if (startYear < endYear) {
                    selectedChartIndex = 12 - calendar.get(Calendar.MONTH);
                }

                for (int year = startYear + 1; year < endYear; ++year) {
                    selectedChartIndex += 12;
                }

                calendar.setTime(endDate);
                selectedChartIndex += calendar.get(Calendar.MONTH);

                Locale locale = Locale.getDefault();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // The label is the short month name of the end date in the default locale.
                currentAxisLabel = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
            }

            chart.getAxis().setHighlightIndex(selectedChartIndex);

        } else {
            // -1 marks that there is no highlight. Every aggregate lookup below is guarded by
            // lastValueIsCurrentDate first, so this index is never used to read a list.
            selectedChartIndex = -1;
            chart.getAxis().clearHighlight();
        }


        // CURRENT_SPENDING_DATA_SERIES
        CircleSeries budgetSeries = (CircleSeries)chart.getDataSeriesWithId(CURRENT_SPENDING_DATA_SERIES);
        // Data points are cleared on every call so the rings hold only this call's values,
        // including when the current map turns out to be null.
        budgetSeries.removeAllDataPoints();

        CircleSeries transactionsSeries = (CircleSeries)chart.getDataSeriesWithId(COMPARISON_SPENDING_DATA_SERIES);
        // A monthly range needs the comparison series: it is recreated with the constructor's
        // styling if an earlier multi-month call removed it, and emptied otherwise.
        if (isMonthly) {

            if (transactionsSeries == null) {
                transactionsSeries = new CircleSeries(COMPARISON_SPENDING_DATA_SERIES, null,
                        new ColorStyle(ChartUtils.getSpendingSeriesColor(SpendingFilterType.COMPARISON_SPENDING_DATA_SERIES)), null);
                transactionsSeries.setBarWidth(comparisonRingWidth);
                transactionsSeries.setBackgroundFill(new ColorStyle(ThemeColors.getHeadlineColor()));
                chart.addDataSeries(transactionsSeries);
            }
            else {
                transactionsSeries.removeAllDataPoints();
            }

        }
        else if (transactionsSeries != null) {
            // remove this data series
            chart.removeDataSeriesWithId(COMPARISON_SPENDING_DATA_SERIES);
        }



        // Because this flag also requires isMonthly, transactionsSeries is used only when it
        // belongs to the chart; after a removal above, the local variable still points at the
        // detached series but is never touched.
        cashFlowComparisonLoaded = isMonthly && mPreviousMonthTransactionsMap != null;
        // A missing target becomes 0 for the axis and the over-target color test, while the label
        // shows the not-available text instead of a zero amount.
        targetSpending = spendTarget == null ? 0.0 : spendTarget;
        targetSpendingTextView.setText(TextFormatter.getFormattedString(StringResources.of_x,
                spendTarget == null ? TextFormatter.getString(StringResources.data_not_available) : NumberFormatUtils.formatCurrency(targetSpending, true, false, 0)));

        // The target becomes the axis maximum, and both ring values are clamped to the range 0 to
        // target before being added, so no ring value goes past it.
        chart.getAxis().setMaxValue(targetSpending, true);

        // Without current summaries the over/under text is not computed even when previous
        // summaries exist, and currentSpending keeps its earlier value.
        if (mThisMonthTransactionsMap == null) {
            currentSpendingTextView.setText(TextFormatter.resolveStringRes(StringResources.data_not_available));
            currentSpendingTextView.setDefaultTextColor();

            if (isMonthly) {
                comparisonSpendingTextView.setText(TextFormatter.resolveStringRes(StringResources.data_not_available));
            }
        }
        else {
            // Merchant mode applies only to cash flow with a non-empty label, and category mode
            // only outside cash flow with a positive id; the two never hold together.
            boolean isMerchant = isCashFlow && !TextUtils.isEmpty(merchantLabel);
            boolean isCategory = !isCashFlow && categoryId > 0;

            if (isMerchant || isCategory) {
                // A merchant is found by label among the categories that
                // getMerchantCashFlowCategories returns for categoryId and spending; a category is
                // found by id in the budgeting categories.
                TransactionCategorySummary transactionCategory = (isMerchant) ?
                        TransactionCategorySummary.getCashFlowCategory(merchantLabel, TransactionSummaries.getMerchantCashFlowCategories(mThisMonthTransactionsMap, categoryId,
                                TransactionFilterType.Spending)) :  TransactionCategorySummary.getCashFlowCategory(categoryId, mThisMonthTransactionsMap.budgeting.categories);
                // Reset first so a category that is not found yields 0 instead of the previous
                // call's value.
                currentSpending = 0.0;

                if (transactionCategory != null) {

                    if (transactionCategory.aggregates == null) {
                        currentSpending = transactionCategory.amount;
                    }
                    else {
                        // With aggregates, the cumulative amount at the highlighted index is used
                        // only when the range ends today and the index is inside the list. For
                        // example, index 13 with 30 aggregates reads the running total through day
                        // 14, while index 20 with 15 aggregates falls back to the full amount.
                        currentSpending = (lastValueIsCurrentDate && selectedChartIndex < transactionCategory.aggregates.size()) ? transactionCategory.aggregates.get(selectedChartIndex).cumulativeAmount :
                                transactionCategory.amount;
                    }

                }

                budgetSeries.getBackgroundFill().setColor(ColorPalette.identityColor(ThemeColors.getGhostSurface()));

                // The comparison amount uses the same lookup on the previous summaries and the
                // same highlighted index, so both rings measure the same point in their periods.
                if (cashFlowComparisonLoaded) {
                    comparisonSpending = 0.0;
                    TransactionCategorySummary category = isMerchant ?  TransactionCategorySummary.getCashFlowCategory(merchantLabel, TransactionSummaries.getMerchantCashFlowCategories(mPreviousMonthTransactionsMap, categoryId,
                            TransactionFilterType.Spending)) : TransactionCategorySummary.getCashFlowCategory(categoryId, mPreviousMonthTransactionsMap.budgeting.categories);

                    if (category != null) {

                        if (category.aggregates == null) {
                            comparisonSpending = category.amount;
                        }
                        else {
                            comparisonSpending = (lastValueIsCurrentDate && selectedChartIndex < category.aggregates.size()) ? category.aggregates.get(selectedChartIndex).cumulativeAmount :
                                    category.amount;
                        }

                    }

                    transactionsSeries.getBackgroundFill().setColor(ColorPalette.identityColor(ThemeColors.getGhostSurface()));
                    // Clamped like the current ring; a comparison above the target just fills to
                    // the axis maximum.
                    transactionsSeries.addValue(Math.min(Math.max(comparisonSpending, 0.0), targetSpending));

                    // A positive difference means more was spent than in the comparison period:
                    // current 320 and comparison 280 give 40 formatted with two decimals plus the
                    // "over" word, and equal amounts show the same-as text.
                    double composite = currentSpending - comparisonSpending;

                    if (composite > 0.0) {
                        comparisonSpendingTextView.setText(NumberFormatUtils.formatCurrency(Math.abs(composite), true, false, 2) + " " + TextFormatter.getString(StringResources.over));
                    }
                    else if (composite < 0.0) {
                        comparisonSpendingTextView.setText(NumberFormatUtils.formatCurrency(Math.abs(composite), true, false, 2) + " " + TextFormatter.getString(StringResources.under));
                    }
                    else {
                        comparisonSpendingTextView.setText(TextFormatter.resolveStringRes(StringResources.same_as));
                    }

                }
                else if (isMonthly) {
                    // A monthly range without previous summaries still shows its comparison row,
                    // with not-available text.
                    comparisonSpendingTextView.setText(TextFormatter.resolveStringRes(StringResources.data_not_available));
                }

            }
            else {
                currentSpending = 0.0;

                if (isCashFlow) {
                    // Cash flow without a merchant label looks categoryId up among the budgeting
                    // categories with the same aggregate rule as above; an id that is not matched
                    // leaves 0.
                    TransactionCategorySummary categorySummary = TransactionCategorySummary.getCashFlowCategory(categoryId, mThisMonthTransactionsMap.budgeting.categories);

                    if (categorySummary != null) {

                        if (categorySummary.aggregates == null) {
                            currentSpending = categorySummary.amount;
                        }
                        else {
                            currentSpending = (lastValueIsCurrentDate && selectedChartIndex < categorySummary.aggregates.size()) ? categorySummary.aggregates.get(selectedChartIndex).cumulativeAmount :
                                    categorySummary.amount;
                        }

                    }

                }
                else {
                    // When aggregates are missing, the current amount falls back to the total.
                    // With aggregates, it is the cumulative value at the highlighted index,
                    // or the total when that index is not usable.
                    currentSpending = mThisMonthTransactionsMap.budgeting.aggregates == null ? mThisMonthTransactionsMap.budgeting.total :
                            (lastValueIsCurrentDate && selectedChartIndex < mThisMonthTransactionsMap.budgeting.aggregates.size()) ?
                                    mThisMonthTransactionsMap.budgeting.aggregates.get(selectedChartIndex).cumulativeAmount :
                                    mThisMonthTransactionsMap.budgeting.total;
                }

                // This block and the one in the merchant/category branch hold the same comparison
                // and text logic, so a change to one has to be made in both.
                budgetSeries.getBackgroundFill().setColor(ColorPalette.identityColor(ThemeColors.getGhostSurface()));

                if (cashFlowComparisonLoaded) {
                    comparisonSpending = 0.0;

                    if (isCashFlow) {
                        TransactionCategorySummary comparisonCategorySummary = TransactionCategorySummary.getCashFlowCategory(categoryId, mPreviousMonthTransactionsMap.budgeting.categories);

                        if (comparisonCategorySummary != null) {

                            if (comparisonCategorySummary.aggregates == null) {
                                comparisonSpending = comparisonCategorySummary.amount;
                            }
                            else {
                                comparisonSpending = (lastValueIsCurrentDate && selectedChartIndex < comparisonCategorySummary.aggregates.size()) ? comparisonCategorySummary.aggregates.get(selectedChartIndex).cumulativeAmount :
                                        comparisonCategorySummary.amount;
                            }

                        }

                    }
                    else {
                        // The previous period's budgeting total, or its cumulative value at the
                        // highlighted index, chosen by the same rule as the current amount.
                        TransactionTypeSummary previousBudgeting = mPreviousMonthTransactionsMap.budgeting;
                        comparisonSpending = previousBudgeting.aggregates == null ? previousBudgeting.total :
                                (lastValueIsCurrentDate && selectedChartIndex < previousBudgeting.aggregates.size()) ?
                                        previousBudgeting.aggregates.get(selectedChartIndex).cumulativeAmount :
                                        previousBudgeting.total;
                    }

                    transactionsSeries.getBackgroundFill().setColor(ColorPalette.identityColor(ThemeColors.getGhostSurface()));
                    // Same 0-to-target clamp as the current ring.
                    transactionsSeries.addValue(Math.min(Math.max(comparisonSpending, 0.0), targetSpending));

                    double composite = currentSpending - comparisonSpending;

                    if (composite > 0.0) {
                        comparisonSpendingTextView.setText(NumberFormatUtils.formatCurrency(Math.abs(composite), true, false, 2) + " " + TextFormatter.getString(StringResources.over));
                    }
                    else if (composite < 0.0) {
                        comparisonSpendingTextView.setText(NumberFormatUtils.formatCurrency(Math.abs(composite), true, false, 2) + " " + TextFormatter.getString(StringResources.under));
                    }
                    else {
                        comparisonSpendingTextView.setText(TextFormatter.resolveStringRes(StringResources.same_as));
                    }

                }
                else if (isMonthly) {
                    comparisonSpendingTextView.setText(TextFormatter.resolveStringRes(StringResources.data_not_available));
                }

            }

            // The amount text uses the unclamped value, so it can exceed the target or be negative
            // even though the ring cannot.
            String aggregatedAmountString = NumberFormatUtils.formatCurrency(currentSpending, true, false, 2);

            if (BrandingHelper.isOriginalBrandApp()) {
                // Under this branding check, the integer part of the amount is set in bold while
                // the rest keeps the normal typeface.
                currentSpendingTextView.setTextWithMixedTypeface(TextFormatter.boldIntegerPart(aggregatedAmountString));
            }
            else {
                currentSpendingTextView.setText(aggregatedAmountString);
            }

            // Spending above the target turns both the legend and the current ring to the negative
            // color. For example, a target of 500 with spending of 500.01 switches color, while
            // exactly 500 keeps the series color; with a missing target (0), any positive spending
            // uses the negative color.
            final int targetColor = (currentSpending > targetSpending) ? ColorPalette.identityColor(ThemeColors.getNegativeColor()) : ChartUtils.getSpendingSeriesColor(SpendingFilterType.CURRENT_SPENDING_DATA_SERIES);
            timeIntervalTextView.setLegendColor(targetColor);
            budgetSeries.getFill().setColor(targetColor);
            // Clamp example: with a target of 500, spending of 620 adds 500 and spending of -20
            // adds 0.
            budgetSeries.addValue(Math.min(Math.max(currentSpending, 0.0), targetSpending));

        }



        if (isMonthly) {
            dividingLine.setVisibility(VISIBLE);
            // For a monthly range, the legend shows the start date's month and year.
            timeIntervalTextView.setLabelText(DateUtils2.formatDateWithUtcFlag(startDate, "MMM yyyy", false));
            comparisonSpendingTextView.setVisibility(VISIBLE);

            // When the range is the current month, the comparison legend reads the last-month
            // string. Otherwise the previous calendar month is derived from the start date by
            // stepping back one month and moving to day 1 before truncating.
            if (DateUtils2.isSameRange(dateRange, new DateRange(DateRange.DateRangeType2.MONTH_THIS))) {
                monthlyIntervalTextView.setLabelText(TextFormatter.getString(StringResources.daterangevalue_last_month));
            }
            else {
                calendar.setTime(startDate);
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date previousMonth = DateUtils2.truncateToDay(calendar);
                monthlyIntervalTextView.setLabelText(DateUtils2.formatDateWithUtcFlag(previousMonth, "MMM yyyy", false));
            }

            monthlyIntervalTextView.setVisibility(VISIBLE);
        }
        else {

            // The year presets use fixed strings; any other multi-month range shows its start and
            // end months joined by a dash.
            if (dateRange.getType() == DateRange.DateRangeType2.YEAR_THIS) {
                timeIntervalTextView.setLabelText(TextFormatter.getString(StringResources.daterangevalue_this_year));
            }
            else if (dateRange.getType() == DateRange.DateRangeType2.YEAR_LAST) {
                timeIntervalTextView.setLabelText(TextFormatter.getString(StringResources.daterangevalue_last_year));
            }
            else if (dateRange.getType() == DateRange.DateRangeType2.ONE_YEAR) {
                timeIntervalTextView.setLabelText(TextFormatter.getString(StringResources.daterangevalue_1_year));
            }
            else {
                String startDateString = DateUtils2.formatDateWithUtcFlag(startDate, "MMM yyyy", false);
                String endDateString = DateUtils2.formatDateWithUtcFlag(endDate, "MMM yyyy", false);
                timeIntervalTextView.setLabelText(String.format("%s - %s", startDateString, endDateString));
            }

            // Ranges of several months hide the divider, the comparison text and the comparison
            // legend, which fits the comparison series having been removed above.
            dividingLine.setVisibility(GONE);
            comparisonSpendingTextView.setVisibility(GONE);
            monthlyIntervalTextView.setVisibility(GONE);
        }

        if (repaint) {
            // When repaint is false, the data and labels are updated but the chart is not redrawn
            // here, so the caller has to trigger rendering.
            chart.renderChart();
        }

    }

    public void displayLoader (boolean isLoading) {
        // Passes the flag straight to the loader's animation; the loader view itself stays in the
        // layout.
        loadingView.animate(isLoading);
    }

    public void setInset (float left, float top, float right, float bottom) {
        // Keeps the chart inset and the center column's padding equal, so the text stays within
        // the area the rings use; the float values are truncated to whole pixels for the padding.
        chart.getInset().setBounds(left, top, right, bottom);
        centerTextView.setPadding((int)left, (int)top, (int)right, (int)bottom);
    }

    public void setInset (Padding padding) {
        // Same as above, but the inset is copied from a Padding instead of four separate values.
        chart.getInset().copyFrom(padding);
        centerTextView.setPadding((int)padding.getLeft(), (int)padding.getTop(), (int)padding.getRight(), (int)padding.getBottom());
    }

    public ImageView getEditButton() {
        return editButton;
    }

    public Padding getInset() {
        return chart.getInset();
    }
    public void setAxisLabelPlacement (LabelPosition pos) {
        chart.getAxis().setLabelPlacement(pos);
    }

    public float getAxisSize() {
        // The space the axis takes outside the ring is the sum of tick length, label spacing and
        // minimum label extent.
        return (chart.getAxis().getTickLength() + chart.getAxis().getLabelSpacing() + chart.getAxis().getMinLabelExtent());
    }

    public void displayEditButton (boolean isVisible) {
        // When the button is shown, its current width plus the gap goes on the left to balance it,
        // and before layout that width is 0, leaving only the gap. When it is hidden, all padding
        // is removed so the text is centered with no reserved space.
        editButton.setVisibility((isVisible) ? VISIBLE : GONE);

        if (isVisible) {
            int gSize = Dimens.companion.getDefaultPadding(getContext());
            targetSpendingTextView.setPadding(editButton.getWidth() + gSize, 0, gSize, 0);
        }
        else {
            targetSpendingTextView.setPadding(0, 0, 0, 0);
        }

    }

    // BEGIN AxisLabelFormatter methods

    @Override
    public String axisDataLabelText(ChartAxis axis, int index, double value){

        // Only the circular Y axis is labelled here; any other axis gets null.
        if (axis.getType() != AxisType.CIRCLE_Y) {
            return null;
        }

        // Only the highlighted slot gets text (a day number or a short month name, both set by
        // updateChart), and every other slot gets an empty string.
        return index == selectedChartIndex ? currentAxisLabel : "";
    }

    // END AxisLabelFormatter methods

}
