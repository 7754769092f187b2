/*
 * Specialises the annotated chart for a plot of two series, results and projection, whose values
 * at one x are shown together in the header. It always builds a ProjectionChart through
 * createChart. It relies on initializeProjectionDataSeries putting the yearly series at index 0
 * and the projection at index 1, which is the order the selection handler reads them in. A cleared
 * selection falls back to the first points only while no x is remembered in selectedX, and
 * setSelectedX drives selection from code through ProjectionChart.selectX.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import collection.DataPointList;

import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.AxisOffsetStyle;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ChartHelper;
import app.helpers.ThemeColors;

public class AnnotatedProjectionChart extends AnnotatedPCXYChart {

    @Nullable
    public AnnotatedProjectionChartDelegate projectionChartDelegate = null;
    /**
     * Remembered x of the last selection. A value of 0 or less counts as none, both here and in
     * ProjectionChart.selectX.
     */
    private long selectedX = 0;

    /**
     * Applied only through setTrendValueColor; the overridden setData never recolours the trend
     * label.
     */
    protected int trendValueColor = ThemeColors.getHeaderTint();


    public AnnotatedProjectionChart(Context c) {
        // The parent constructor runs the overridden createChart and initializeChart before this
        // class's field initializers, so those overrides must not rely on selectedX or
        // trendValueColor.
        super(c);

    }

    public void createChart(Context c) {
        this.chart = new ProjectionChart(c);
    }

    @Override
    public void initializeChart(Context c) {
        // Replaces the parent setup entirely: no no-data messages and no x-axis offset. Selection
        // behaviour is set in the ProjectionChart constructor instead.
        chart.setDelegate(this);

        chart.getyAxis().setMinRange(1000, true);
    }

    /**
     * Unlike the parent, never toggles the trend labels or the button container and never
     * recolours the trend. Only the current date label is shown or hidden.
     */
    @Override
    public void setData(String currentDate, Double currentValue, String trendDate, Double trendValue) {

        if(!TextUtils.isEmpty(currentDate)) {
            header.getCurrentDateLabel().setText(currentDate);
            header.getCurrentDateLabel().setVisibility(View.VISIBLE);
        }
        else{
            header.getCurrentDateLabel().setVisibility(View.GONE);
        }

        String currentValueText =  (currentValue == null) ? "" : NumberFormatUtils.formatCurrency(currentValue, true, false, true, 0);
        header.getCurrentValueLabel().setText(currentValueText);


        String trendDateText = (trendDate == null) ? "" : trendDate;
        header.getTrendDateLabel().setText(trendDateText);
        if(trendValue == null){
            header.getTrendValueLabel().setText("");
        }
        else{
            Double d = Double.valueOf(trendValue);
            String trendValueText = NumberFormatUtils.formatCurrency(d, true, false, true, 0);
            header.getTrendValueLabel().setText(trendValueText);
        }
    }

    public long getSelectedX() {
        return selectedX;
    }

    /**
     * Reselects only when x changes or force is set. An x of 0 or less makes selectX clear the
     * chart.
     */
    public void setSelectedX(long x, boolean force) {
        if(force || (selectedX != x)) {
            selectedX = x;
            ((ProjectionChart)chart).selectX(selectedX);
        }
    }

    public void setTrendValueColor(int color) {
        trendValueColor = color;
        header.getTrendValueLabel().setTextColor(trendValueColor);
    }

    @Override
    public void xyChartDidSelectDataPoints(XyChartView chart, DataPointList<PCDataPoint> selectedDataPoints) {
        chart.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true);

        // Series are found by position, and either stays null when the chart holds fewer series.
        DataSeries resultsDataSeries = null;
        if(this.chart.getDataSeries().size() > 0) {
            resultsDataSeries = this.chart.getDataSeries().firstElement();
        }

        DataSeries projectionDataSeries = null;
        if(this.chart.getDataSeries().size() > 1) {
            projectionDataSeries = this.chart.getDataSeries().get(1);
        }

        if(selectedDataPoints != null && !selectedDataPoints.isEmpty()) {
            Iterator<PCDataPoint> iterator = selectedDataPoints.iterator();
            long xPoint = -1;
            Double currentValue = null;
            Double trendValue = null;
            // A point from the results series sets the current value and one from the projection
            // series sets the trend. Other or null ids are skipped, and a later point of the same
            // series overwrites an earlier one. Raw y is used, without the stack offset.
            while(iterator.hasNext()) {
                PCDataPoint d = iterator.next();
                if(xPoint == -1) {
                    xPoint = d.getX();
                }

                if(d.getSeriesId() != null) {
                    if(d.getSeriesId().equals(resultsDataSeries.getSeriesId())) {
                        currentValue = new Double(d.getY());
                    }
                    else if(d.getSeriesId().equals(projectionDataSeries.getSeriesId())) {
                        trendValue = new Double(d.getY());
                    }
                }
            }

            selectedX = xPoint;

            if(delegate != null) {
                delegate.selectChartData(selectedDataPoints);
            }

            ChartHelper.addAnnotation(chart, selectedDataPoints.get(0).getX(), new ArrayList<>());

            // The x goes in the current-date label as a plain integer (x = 65 shows "65"), and the
            // age string fills the trend-date label.
            setData(String.format(Locale.US, "%d", selectedX), currentValue, TextFormatter.getString(ResourceIds.age), trendValue);

            if(projectionChartDelegate != null) {
                // Called with null, not the x, on both the selection path and the cleared path.
                projectionChartDelegate.didSelectX(null);
            }
            return;
        }

        // A cleared selection with no remembered x defaults to the first results point and takes
        // its x. The projection's first point supplies the trend, and also the x if results gave
        // none. A positive selectedX leaves the header as it was.
        if(selectedX <= 0) {
            //default selection to first value
            Double currentValue = null;
            if((resultsDataSeries != null) && !resultsDataSeries.getDataPoints().isEmpty()) {
                PCDataPoint d = resultsDataSeries.getDataPoints().get(0);
                currentValue = new Double(d.getY());
                selectedX = d.getX();
            }

            Double trendValue = null;
            if((projectionDataSeries != null) && !projectionDataSeries.getDataPoints().isEmpty()) {
                //default selection to first value
                PCDataPoint d = projectionDataSeries.getDataPoints().get(0);
                trendValue = new Double(d.getY());

                if(selectedX <= 0) {
                    selectedX = d.getX();
                }
            }

            setData(String.format(Locale.US, "%d", selectedX), currentValue, TextFormatter.getString(ResourceIds.age), trendValue);
        }

        if(projectionChartDelegate != null) {
            projectionChartDelegate.didSelectX(null);
        }
    }

    public interface AnnotatedProjectionChartDelegate {
        void didSelectX(Long x);
    }

    static public class ProjectionChart extends DefaultPCXYChart {

        public ProjectionChart(Context c) {
            super(c);

            ViewHelper.setDefaultBackground(this);

            setIsSelectionRedrawManual(true);
            setIsSelectionRestrictedToPath(false);
            setIsSelectionDraggable(true);
            setIsMultiSelectionAllowed(true);
            setEmptyTouchClearsSelection(true);
            setOnlyRenderFirstLastXAxisLabels(true);
        }

        /**
         * Leaves exactly two series, yearly first and projection second.
         */
        public void initializeProjectionDataSeries(DataSeries projectionDataSeries, DataSeries yearlyDataSeries) {
            removeAllDataSeries();

            projectionDataSeries.setAxisOffsetRenderStyle(AxisOffsetStyle.PERSIST);

            getDataSeries().add(yearlyDataSeries);
            getDataSeries().add(projectionDataSeries);
        }

        /**
         * Does nothing when no series has the given id.
         */
        public void updateDataSeries(String seriesId, List<PCDataPoint> dataPoints) {
            DataSeries s = getDataSeriesWithId(seriesId);
            if(s != null) {
                s.setDataPoints(dataPoints);
            }
        }

        /**
         * For a positive x, the first series with a non-empty id whose point at x maps to a screen
         * position is touched there, and the normal touch path makes the selection. A coordinate
         * of exactly 0 counts as unusable, and that series is skipped.
         */
        public void selectX(long x) {
            if(x <= 0) {
                clearAllSelectedValuesAndRenderImmediately(true, true);
            }
            else {
                Iterator<DataSeries> iterator = getDataSeries().iterator();
                while(iterator.hasNext()) {
                    DataSeries s = iterator.next();

                    if(TextUtils.isEmpty(s.getSeriesId())) {
                        continue;
                    }

                    PointF p = getDataPointPoint(x, s.getSeriesId());
                    if((p == null) || (p.x == 0) || (p.y == 0)) {
                        continue;
                    }

                    findSelectedDataPointsWithTouchPoint(p.x, p.y);

                    break;
                }
            }
        }

    }
}
