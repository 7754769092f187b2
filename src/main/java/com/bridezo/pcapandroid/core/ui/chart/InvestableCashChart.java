/*
 * Shows a bar chart of investable cash history with a header above it. The constructor builds the
 * header view and a DefaultPCXYChart, then wraps both in a HeaderInjectedAnnotatedPCXYChart that
 * becomes this frame's only child. queryData passes this object as the listener to
 * AccountHistoryManager.queryInvestableCash. On success, updateData rebuilds the single bar
 * series, puts the last balance in the header's top-right text and re-renders the chart. The
 * optional listener is told the chart has loaded on both the success and the error path.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.ArrayList;
import java.util.List;

import app.chart.ChartType;
import app.core.NumberFormatUtils;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.referral.InvestableCashChartListener;
import app.resources.ResourceIds;

import axis.AxisScale;
import chart.style.ColorStyle;

public class InvestableCashChart extends FrameLayout implements AccountDetailHistory.GetAccountDetailHistoriesListener {
    private final String INVESTABLE_CASH_CHART_SERIES_ID = "INVESTABLE_CASH_CHART";
    protected DefaultPCXYChart chartView;
    protected ChartHeaderView chartHeaderView;
    protected HeaderInjectedAnnotatedPCXYChart annotatedChartView;
    private InvestableCashChartListener investableCashChartDelegate;

    public InvestableCashChart(Context context) {
        super(context);
        setBackgroundColor(ThemeColors.getSubtleTint());

        this.chartHeaderView = createChartHeaderView(context);
        this.chartView = new DefaultPCXYChart(context);
        this.chartView.getxAxis().setScaleMode(AxisScale.LINEAR);
        // With "MMM", DefaultPCXYChart labels the x-axis with month symbols instead of day
        // numbers, and January labels also carry a two-digit year.
        this.chartView.setxAxisLabelDateFormat("MMM");

        // The wrapper takes both views, so they must already exist at this point.
        this.annotatedChartView = new HeaderInjectedAnnotatedPCXYChart(context, this.chartHeaderView, this.chartView);

        FrameLayout.LayoutParams chartLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.annotatedChartView, chartLayoutParams);

        // setTitle writes into chartHeaderView, so it has to run after the header is assigned
        // above.
        this.setTitle(TextFormatter.getString(getDefaultTitleText()));
    }

    // region Chart Methods
    public ChartHeaderView createChartHeaderView(Context context) {
        return new ChartHeaderView(context);
    }

    public ChartHeaderView getChartHeaderView() {
        return this.chartHeaderView;
    }

    public int getDefaultTitleText() {
        return TextFormatter.resolveStringRes(ResourceIds.investable_cash);
    }

    public int getInfoText() {
        return TextFormatter.resolveStringRes(ResourceIds.investable_cash_info);
    }

    public void queryData() {
        AccountHistoryManager.getInstance().queryInvestableCash(this);
    }

    public void renderChart() {
        this.chartView.renderChart();
    }

    public void setInvestableCashChartDelegate(InvestableCashChartListener continuousIndexScoreChartDelegate) {
        this.investableCashChartDelegate = continuousIndexScoreChartDelegate;
    }

    public void setTitle(String title) {
        this.chartHeaderView.setHeaderTextView(this.chartHeaderView.getTopLeftTextView(), title, TextFormatter.getString(getInfoText()));
    }
    // endregion

    // region Callback
    @Override
    public void onGetAccountDetailHistoriesComplete(List<AccountDetailHistory> histories) {
        updateData(histories);
        if (this.investableCashChartDelegate != null) {
            this.investableCashChartDelegate.onInvestableCashChartLoaded();
        }
    }

    @Override
    public void onGetAccountDetailHistoriesError(int error, String errorMsg, List<PCError> validationErrors) {
        // The error path leaves the chart as it was but still signals completion, so a waiting
        // caller is not left hanging.
        if (this.investableCashChartDelegate != null) {
            this.investableCashChartDelegate.onInvestableCashChartLoaded();
        }
    }
    // endregion

    // region Data
    public void updateData(List<AccountDetailHistory> histories) {
        // Null or empty input returns early and keeps the previous series and header text on
        // screen.
        if ((histories == null) || histories.isEmpty()) {
            return;
        }

        int total = histories.size();
        ArrayList<PCDataPoint> theData = new ArrayList<>(total);
        double balance = 0;
        for (int index = 0; index < total; index++) {
            AccountDetailHistory history = histories.get(index);
            // balance is overwritten on every pass, so after the loop it holds the last history's
            // value. For example, balances 100, 250 and 80 leave 80, which the header then shows.
            balance = history.aggregateCashBalance;
            // The x value is the history date in epoch milliseconds, which DefaultPCXYChart casts
            // back to a long when it formats date labels.
            theData.add(new PCDataPoint(ChartType.BAR, INVESTABLE_CASH_CHART_SERIES_ID, history.getDate().getTime(), balance));
        }

        this.chartHeaderView.setHeaderTextView(this.chartHeaderView.getTopRightTextView(), NumberFormatUtils.formatCurrency(balance, true, false, true, 0), null);


        DataSeries scoreDataSeries = new BarSeries(INVESTABLE_CASH_CHART_SERIES_ID,
                null,
                new ColorStyle(ThemeColors.getLinkOrange()),
                null);
        scoreDataSeries.addDataPoints(theData);

        // The old series and axis state are cleared before the new series is added, so data from
        // an earlier update does not mix with this one.
        this.chartView.removeAllDataSeries();
        this.chartView.getxAxis().reset();
        this.chartView.getyAxis().reset();
        this.chartView.getyAxis().setRange(100, 0, true);
        this.chartView.getxAxis().setValues(null);
        this.chartView.addDataSeries(scoreDataSeries);
        this.chartView.renderChart();
    }
    // endregion

}
