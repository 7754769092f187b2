/*
 * Builds a cash-flow bar chart view. An income bar series and an expense bar series, coloured by
 * CashFlowSummaryBridge, are added to the DefaultPCXYChart inside a BudgetGoalChart. A header row
 * of legend items sits above the chart, and a progress bar is centred over it. The constructor
 * does all of the setup in one pass. After that, callers reach the chart through getChart(), fetch
 * the two series by their fixed IDs, and switch the progress bar with displayLoader().
 */
package com.bridezo.pcapandroid.core.ui.chart.spending;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartLegendItemView;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.helpers.CashFlowSummaryBridge;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

import chart.style.ColorStyle;

public class TargetSpendingChart extends RelativeLayout {
    /**
     * Inner chart taken from the BudgetGoalChart; the series lookups below search it, so it must
     * be the chart the constructor added both series to.
     */
    protected DefaultPCXYChart chart;
    protected PCProgressBar loadingView;

    /**
     * These keys are used both when the series are created and when incomeDataSeries() and
     * expenseDataSeries() look them up, so each pair of uses must stay equal.
     */
    protected static String INCOME_DATA_SERIES_ID = "INCOME_DATA_SERIES_ID";
    protected static String EXPENSE_DATA_SERIES_ID = "EXPENSE_DATA_SERIES_ID";

    public TargetSpendingChart(@NonNull Context context) {
        super(context);

        ViewHelper.setDefaultBackground(this);

        // data series
        BarSeries incomeDataSeries = new BarSeries(INCOME_DATA_SERIES_ID, null, new ColorStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Income)), null);
        // Bar widths are given in dp and converted to pixels: income bars are 5 dp wide and
        // expense bars 15 dp.
        incomeDataSeries.setBarWidth(ViewUtils2.dpToPxInt(context, 5));
        BarSeries expenseDataSeries = new BarSeries(EXPENSE_DATA_SERIES_ID, null, new ColorStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Expense)), null);
        expenseDataSeries.setBarWidth(ViewUtils2.dpToPxInt(context, 15));

        // header
        LinearLayout linearLayout = createHaderView(context, incomeDataSeries, expenseDataSeries);

        // underlying chart
        BudgetGoalChart budgetGoalChart = new BudgetGoalChart(context, linearLayout);

        // market mover annotation legends
        budgetGoalChart.getMarketMoverAnnotation().updateCurrentLegend(incomeDataSeries.getFill().getColor(), TextFormatter.getString(ResourceIds.income));
        budgetGoalChart.getMarketMoverAnnotation().updateSelectedTickerLegend(expenseDataSeries.getFill().getColor(), TextFormatter.getString(ResourceIds.spending));

        // setup
        chart = budgetGoalChart.getChart().getChart();
        // "MMM" is the date pattern for a short month name, so each x-axis tick shows a month.
        chart.setxAxisLabelDateFormat("MMM");
        chart.addDataSeries(incomeDataSeries);
        chart.addDataSeries(expenseDataSeries);
        // Rendered only after both series are added, so the first draw contains both.
        chart.renderChart();

        addView(budgetGoalChart, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // loading view
        RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(150, 150);
        // 150 is in raw pixels, not dp; the rule centres the progress bar over the chart, and
        // because it is added after the chart it is drawn on top of it.
        layoutParms.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingView = new PCProgressBar(context);
        // The progress bar starts without animating until displayLoader(true) is called.
        loadingView.animate(false);
        addView(loadingView, layoutParms);
    }

    private LinearLayout createHaderView(Context context, BarSeries incomeDataSeries, BarSeries expenseDataSeries) {
        Dimens.Companion dimens = Dimens.Companion;
        // Padding is 1.5 times the theme spacing, truncated to int; for example, a spacing of 16
        // gives 24.
        int padding = (int)((double)dimens.getSpacing(context) * 1.5);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(padding, 0, padding, 0);
        ViewHelper.setDefaultBackground(linearLayout);

        // income legend
        LinearLayout.LayoutParams incomeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The income item's right margin and the spending item's left margin together put two
        // paddings of space between the legends.
        incomeParams.rightMargin = padding;
        // The colour is read back from the series fill, so the legend swatch matches the bars.
        linearLayout.addView(new AnnotatedChartLegendItemView(context, incomeDataSeries.getFill().getColor(), TextFormatter.getString(ResourceIds.income)), incomeParams);

        // spending legend
        LinearLayout.LayoutParams spendingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spendingParams.leftMargin = padding;
        linearLayout.addView(new AnnotatedChartLegendItemView(context, expenseDataSeries.getFill().getColor(), TextFormatter.getString(ResourceIds.spending)), spendingParams);

        return linearLayout;
    }

    /**
     * Passes the flag straight to the progress bar; call it with true while data loads and with
     * false once the series are filled.
     */
    public void displayLoader(boolean shouldShow) {
        loadingView.animate(shouldShow);
    }

    public DefaultPCXYChart getChart() {
        return chart;
    }

    /**
     * Looks the series up on the chart by the ID used in the constructor and returns whatever
     * getDataSeriesWithId finds.
     */
    public DataSeries incomeDataSeries() {
        return chart.getDataSeriesWithId(INCOME_DATA_SERIES_ID);
    }

    public DataSeries expenseDataSeries() {
        return chart.getDataSeriesWithId(EXPENSE_DATA_SERIES_ID);
    }
}
