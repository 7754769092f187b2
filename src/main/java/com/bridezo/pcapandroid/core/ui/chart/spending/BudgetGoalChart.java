/*
 * Builds on the account details chart in holdings chart mode and takes over selection handling.
 * Each selection goes first to the inner chart. For a non-empty selection, the market mover
 * annotation then shows the date read from that chart's header label and the amounts as rounded
 * currency, in the current and selected ticker rows, in the header tint.
 */
package com.bridezo.pcapandroid.core.ui.chart.spending;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsAnnotationsContainer;
import com.bridezo.pcapandroid.core.ui.tablet.chart.AccountDetailsChart;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import app.core.NumberFormatUtils;
import app.helpers.ThemeColors;
import collection.DataPointList;

/**
 * Income and spending bars under a legend header. A selected month hides the header and shows its
 * date with the income (first series) and spending (second series) amounts.
 */
public class BudgetGoalChart extends AccountDetailsChart {

    public BudgetGoalChart(Context context, View headerOverlay) {
        super(context, headerOverlay);
        setHoldingsChart(true);
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView chartView, DataPointList<PCDataPoint> dataPoints) {
        // The inner chart gets the selection before the date is read from its header label below.
        getChart().xyChartDidSelectDataPoints(chartView, dataPoints);
        if (dataPoints == null || dataPoints.isEmpty())
            return;
        MarketMoverHoldingsAnnotationsContainer annotation = getMarketMoverAnnotation();
        annotation.showOrHideRows(true, false, true);
        annotation.updateCurrentDate(getChart().header.getCurrentDateLabel().getText().toString());
        // A point counts as income when its series id equals the first series' id. All other
        // points, including those with a null id, go to the spending row; with no series, every
        // point goes there.
        String incomeSeriesId = chartView.getDataSeries().isEmpty() ? null : chartView.getDataSeries().get(0).getSeriesId();
        for (PCDataPoint point : dataPoints) {
            // If several points fall in one row, the last one written is what the row shows.
            String amount = NumberFormatUtils.formatCurrency(point.getY(), true, false, 0);
            if (point.getSeriesId() != null && point.getSeriesId().equals(incomeSeriesId))
                annotation.updateCurrentValue(amount, ThemeColors.getHeaderTint());
            else
                annotation.updateSelectedTickerValue(amount, ThemeColors.getHeaderTint());
        }
    }
}
