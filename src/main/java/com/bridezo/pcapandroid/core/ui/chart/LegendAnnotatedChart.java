/*
 * Extends the account details chart so its market mover annotation is visible after construction
 * and after every selection. When auto selection is on and the chart reports no selected points,
 * the first point of each non-empty series is used instead, so the annotation reads starting
 * values. Otherwise the selection passes through unchanged, with null replaced by an empty list.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.ui.tablet.chart.AccountDetailsChart;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import collection.DataPointList;

/**
 * A chart whose legend rows stay in view. With auto selection, an empty selection reads the first
 * point of each series, so the legend always shows values.
 */
public class LegendAnnotatedChart extends AccountDetailsChart {
    private boolean autoSelectFirstData;

    public LegendAnnotatedChart(Context context, View headerOverlay) {
        super(context, headerOverlay);
        getMarketMoverAnnotation().setVisibility(VISIBLE);
    }

    public void setAutoSelectFirstData(boolean autoSelectFirstData) {
        this.autoSelectFirstData = autoSelectFirstData;
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView chartView, DataPointList<PCDataPoint> dataPoints) {
        // For example, with two series of 30 and 0 points and an empty selection, the list handed
        // on holds one point: the first of the first series.
        if (autoSelectFirstData && chartView != null && (dataPoints == null || dataPoints.isEmpty())) {
            dataPoints = new DataPointList<>();
            for (DataSeries series : chartView.getDataSeries()) {
                if (!series.getDataPoints().isEmpty())
                    dataPoints.add(series.getDataPoints().get(0));
            }
        }
        super.xyChartDidSelectDataPoints(chartView, dataPoints == null ? new DataPointList<>() : dataPoints);
        // Set after the base handling, so the annotation ends up visible whatever that handling
        // did.
        getMarketMoverAnnotation().setVisibility(VISIBLE);
    }
}
