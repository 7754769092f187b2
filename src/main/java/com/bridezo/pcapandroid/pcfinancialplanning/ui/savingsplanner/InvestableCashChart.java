/*
 * A FrameLayout that shows a bar chart of aggregate cash balance over time, under a header whose
 * top-left text is the title and whose top-right text is the latest balance. queryData asks
 * AccountHistoryManager for the histories and passes this view as the listener. The completion
 * callback feeds updateData, which rebuilds the single data series and renders it, then tells the
 * optional delegate that loading finished. The error callback only notifies the delegate and
 * leaves the previous chart as it was. The constructor creates the header and chart views and
 * wraps them in one annotated chart, which is the layout's only child.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import xc.CurrencyFormatter;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedAnnotatedPCXYChart;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.SimpleDataSeries;

import axis.AxisScaleType;

import java.util.ArrayList;
import java.util.List;

import chart.ChartType;

import com.bridezo.pcapandroid.R;

import style.SeriesStyle;

import app.helpers.ColorPalette;
import ub.StringResources;

import delegate.InvestableCashChartDelegate;

public class InvestableCashChart extends FrameLayout implements AccountDetailHistory.GetAccountDetailHistoriesListener {

    /**
     * Every data point and the data series share this id, so all the points land in one series.
     */
    private final String INVESTABLE_CASH_CHART_SERIES_ID = "INVESTABLE_CASH_CHART";

    protected ChartHeaderView chartHeaderView;
    protected DefaultPCXYChart chartView;
    protected HeaderInjectedAnnotatedPCXYChart annotatedChartView;

    private InvestableCashChartDelegate investableCashChartDelegate;

    public InvestableCashChart(Context context) {
        super(context);

        this.setBackgroundColor(ColorPalette.getBackgroundColor());
        // The header must exist before the annotated chart is built, because that chart takes it
        // as an argument.
        this.chartHeaderView = createChartHeaderView(context);
        this.chartView = new DefaultPCXYChart(context);
        // The x axis is linear with month-abbreviation labels, since each x value is a date in
        // epoch milliseconds.
        this.chartView.getxAxis().setScaleType(AxisScaleType.LINEAR);
        this.chartView.setxAxisLabelDateFormat("MMM");
        this.annotatedChartView = new HeaderInjectedAnnotatedPCXYChart(context, this.chartHeaderView, this.chartView);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.annotatedChartView, frameLayoutParams);

        // setTitle writes into chartHeaderView, so this call must stay after the header is
        // created.
        this.setTitle(StringResources.getString(getDefaultTitleText()));
    }

    @Override
    public void onGetAccountDetailHistoriesComplete(List<AccountDetailHistory> accountDetailHistory) {
        // updateData runs first, so the delegate is notified only after the new series has been
        // handed to the chart.
        this.updateData(accountDetailHistory);
        if (this.investableCashChartDelegate != null) {
            this.investableCashChartDelegate.onInvestableCashChartLoaded();
        }
    }

    @Override
    public void onGetAccountDetailHistoriesError(int errorCode, String message, List<PCError> errorList) {
        // Nothing is shown for the error here; the delegate gets the same callback as on success,
        // so it cannot tell the two cases apart through this method.
        if (this.investableCashChartDelegate != null) {
            this.investableCashChartDelegate.onInvestableCashChartLoaded();
        }
    }

    public void updateData(List<AccountDetailHistory> accountDetailHistoryList) {

        // A null or empty list changes nothing, so the old series, axes and header stay in place.
        if(accountDetailHistoryList != null && !accountDetailHistoryList.isEmpty()) {
            int numDataPoints = accountDetailHistoryList.size();
            List<PCDataPoint> pcDataPointList = new ArrayList<>(numDataPoints);
            double aggregateCashBalance = 0.0d;
            for(int i=0; i<numDataPoints; i++) {
                AccountDetailHistory acd = accountDetailHistoryList.get(i);
                // Each pass overwrites the running value, so after the loop it holds the last list
                // entry's balance; entries of 100, 250 and 80 leave 80, so list order decides what
                // the header shows.
                aggregateCashBalance = acd.aggregateCashBalance;
                // Each entry becomes one bar at its date in epoch milliseconds, with that entry's
                // balance as the height.
                pcDataPointList.add(new PCDataPoint(ChartType.BAR, this.INVESTABLE_CASH_CHART_SERIES_ID, acd.getDate().getTime(), aggregateCashBalance));
            }

            // The header shows the most recent balance
            this.chartHeaderView.setHeaderTextView(this.chartHeaderView.getTopRightTextView(), CurrencyFormatter.format(aggregateCashBalance, true, false, true, 0), null);

            DataSeries dataSeries = new SimpleDataSeries(this.INVESTABLE_CASH_CHART_SERIES_ID, null, new SeriesStyle(ColorPalette.getSeriesColor()), null);
            dataSeries.addDataPoints(pcDataPointList);
            // The old series and axis state are cleared before the new series is added, so
            // repeated updates neither stack series nor keep stale ranges or labels.
            this.chartView.removeAllDataSeries();
            this.chartView.getxAxis().reset();
            this.chartView.getyAxis().reset();
            this.chartView.getyAxis().setRange(100.0d, 0.0d, true);
            this.chartView.getxAxis().setLabels(null);
            this.chartView.addDataSeries(dataSeries);
            this.chartView.renderChart();
        }
    }

    /**
     * This factory hook is called from the constructor, so an override runs before the subclass's
     * own fields are initialized and must not rely on them.
     */
    public ChartHeaderView createChartHeaderView(Context context) {
        return new ChartHeaderView(context);
    }

    public ChartHeaderView getChartHeaderView() {
        return this.chartHeaderView;
    }

    /**
     * Returns a resolved string resource id, which the constructor turns into the title text.
     */
    public int getDefaultTitleText() {
        return StringResources.resolveStringId(R.string.investable_cash);
    }

    /**
     * Resource id of the info text that setTitle attaches to the top-left header view.
     */
    public int getInfoText() {
        return StringResources.resolveStringId(R.string.investable_cash_info);
    }

    /**
     * This view is passed as the listener, so results arrive through
     * onGetAccountDetailHistoriesComplete or onGetAccountDetailHistoriesError.
     */
    public void queryData() {
        AccountHistoryManager.getInstance().queryInvestableCash(this);
    }

    /**
     * Redraws the current series without changing the data or the axes.
     */
    public void renderChart() {
        this.chartView.renderChart();
    }

    public void setInvestableCashChartDelegate(InvestableCashChartDelegate delegate) {
        // The delegate is optional; while it is null, the load callbacks notify no one.
        this.investableCashChartDelegate = delegate;
    }

    public void setTitle(String title) {

        // Only the top-left header text changes, and the info text is looked up again through
        // getInfoText on every call.
        this.chartHeaderView.setHeaderTextView(this.chartHeaderView.getTopLeftTextView(), title, StringResources.getString(getInfoText()));
    }
}
