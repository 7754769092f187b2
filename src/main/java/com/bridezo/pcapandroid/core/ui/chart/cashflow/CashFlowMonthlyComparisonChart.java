/*
 * Draws a current period and a comparison period as two overlaid line series, each found by a
 * fixed string id. The constructor creates and registers both series. The setDataPoints overloads
 * then replace their points and colors and mark both axes dirty. X-axis labels come from a list
 * the caller supplies, indexed by data row rather than taken from the values.
 */
package com.bridezo.pcapandroid.core.ui.chart.cashflow;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.util.ArrayList;
import java.util.Collection;

import axis.AxisType;
import axis.ChartAxis;

import chart.style.ColorStyle;
import chart.style.StrokeStyle;

import app.chart.DataPointStyle;
import app.chart.MarkerShape;

import app.helpers.ChartHelper;
import app.helpers.CashFlowSummaryBridge;

public class CashFlowMonthlyComparisonChart extends DefaultPCXYChart {
    /**
     * These ids are shared by the constructor and setDataPoints, and getDataSeriesWithId finds
     * each series by them, so both sides must stay in step if one changes.
     */
    private static String CASH_FLOW_COMPARISON_SERIES_ID = "CASH_FLOW_COMPARISON_SERIES_ID";
    private static String CASH_FLOW_CURRENT_SERIES_ID = "CASH_FLOW_CURRENT_SERIES_ID";

    /**
     * Labels for the x-axis, indexed by data row; while this is null, every x label is blank.
     */
    protected ArrayList<String> xAxisDataLabels = null;

    public CashFlowMonthlyComparisonChart(Context context) {
        super(context);
        setEmptyTouchClearsSelection(false);
        setIsSelectionDraggable(true);
        setIsMultiSelectionAllowed(true);
        setxAxisLabelDateFormat("d");
        getxAxis().setTickLength(ChartHelper.getOffset(context, getxAxis().getType()));
        // Placeholder y range of -1000 to 1000, used until points arrive.
        getyAxis().setRange(1000.0, -1000.0, true);
        // The comparison period draws as a dashed line and the current period as a solid one; both
        // start in the cash-manager total color until setDataPoints recolors them.
        LineDataSeries comparisonSeries = new LineDataSeries(CashFlowMonthlyComparisonChart.comparisonDataSeriesId(), ChartHelper.createDashedStroke(context, CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.CashManager), StrokeStyle.defaultSpacing(context)), null, null);
        LineDataSeries currentSeries = new LineDataSeries(CashFlowMonthlyComparisonChart.currentDataSeriesId(), new StrokeStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.CashManager), StrokeStyle.defaultSpacing(context)), null, null);
        // Only the current series gets a circle marker for selected points, which is why the
        // single-series setDataPoints checks for a null indicator.
        currentSeries.setSelectedIndicator(new DataPointStyle(MarkerShape.CIRCLE, null, new ColorStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.CashManager)), null, DataPointStyle.defaultSize(context, MarkerShape.CIRCLE)));
        this.addDataSeries(comparisonSeries);
        this.addDataSeries(currentSeries);
    }

    @Override
    public String axisDataLabelText(ChartAxis axis, int dataRow, double value) {
        if (axis.getType() == AxisType.X) {
            // A missing list, or row 3 with a list of three labels, gives an empty label instead
            // of throwing.
            if (xAxisDataLabels == null || dataRow >= xAxisDataLabels.size()) {
                return "";
            } else {
                return xAxisDataLabels.get(dataRow);
            }
        } else {
            return super.axisDataLabelText(axis, dataRow, value);
        }
    }

    /**
     * Each series is cleared before points are added, so a null or empty collection leaves that
     * line blank; the dirty flags make the chart recompute both axes from the new points.
     */
    public void setDataPoints(int currentColor, Collection<PCDataPoint> currentPeriodDataPoints, int comparisonColor, Collection<PCDataPoint> comparisonPeriodDataPoints) {
        LineDataSeries currentSeries = (LineDataSeries) this.getDataSeriesWithId(CashFlowMonthlyComparisonChart.currentDataSeriesId());
        currentSeries.removeAllDataPoints();
        currentSeries.getStroke().setColor(currentColor);
        currentSeries.getSelectedIndicator().getFill().setColor(currentColor);
        if (currentPeriodDataPoints != null && !currentPeriodDataPoints.isEmpty()) {
            currentSeries.addDataPoints(currentPeriodDataPoints);
        }
        LineDataSeries comparisonSeries = (LineDataSeries) this.getDataSeriesWithId(CashFlowMonthlyComparisonChart.comparisonDataSeriesId());
        comparisonSeries.removeAllDataPoints();
        comparisonSeries.getStroke().setColor(comparisonColor);
        if (comparisonPeriodDataPoints != null && !comparisonPeriodDataPoints.isEmpty()) {
            comparisonSeries.addDataPoints(comparisonPeriodDataPoints);
        }
        setXAxisDirty(true);
        setYAxisDirty(true);
    }

    /**
     * Updates only the series chosen by isCurrentSeries and leaves the other series' points and
     * color as they were.
     */
    public void setDataPoints(int color, Collection<PCDataPoint> periodDataPoints, boolean isCurrentSeries) {
        String seriesId = isCurrentSeries ? CashFlowMonthlyComparisonChart.currentDataSeriesId() : CashFlowMonthlyComparisonChart.comparisonDataSeriesId();
        LineDataSeries series = (LineDataSeries) this.getDataSeriesWithId(seriesId);
        series.removeAllDataPoints();
        series.getStroke().setColor(color);
        if (series.getSelectedIndicator() != null) {
            series.getSelectedIndicator().getFill().setColor(color);
        }
        if (periodDataPoints != null && !periodDataPoints.isEmpty()) {
            series.addDataPoints(periodDataPoints);
        }
        setXAxisDirty(true);
        setYAxisDirty(true);
    }

    public static String comparisonDataSeriesId() {
        return CASH_FLOW_COMPARISON_SERIES_ID;
    }

    public static String currentDataSeriesId() {
        return CASH_FLOW_CURRENT_SERIES_ID;
    }

    @Override
    public void removeAllDataSeries() {
        // Keeps both series registered and only empties their points, setting their colors to 0,
        // so later setDataPoints calls can still find them by id.
        setDataPoints(0, null, 0, null);
    }

    public void setxAxisDataLabels(ArrayList<String> xAxisDataLabels) {
        this.xAxisDataLabels = xAxisDataLabels;
    }
}
