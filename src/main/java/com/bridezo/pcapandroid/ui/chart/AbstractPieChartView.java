/*
 * Builds a chart panel from four children stacked in a RelativeLayout and all centred: a faded
 * line chart behind, a ring-shaped radial bar chart, a text label in the middle and a loading
 * spinner. Callers push data through updateLineChart and updatePieChart, toggle the spinner with
 * displayLoader, and turn the ring with rotatePieChart. The pointer and angle fields hold drag
 * state, exposed through isDragging.
 */
package com.bridezo.pcapandroid.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Path;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.peacock.chart.RadialBarChart;
import com.bridezo.peacock.plot.dataseries.CircleSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.util.ArrayList;

import app.core.ViewUtils2;

import axis.AxisScale;
import axis.LabelPosition;

import chart.style.ColorStyle;

import app.util2.AngleUtils;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class AbstractPieChartView extends RelativeLayout {
    protected Context context;
    protected Resources resources;

    protected DefaultPCXYChart chartView;
    protected RadialBarChart pieChartView;
    protected DefaultTextView chartTextView;
    protected PCProgressBar loadingView;

    protected int pieChartBarWidth = 0;
    protected int numSeries = 0;


    /**
     * Starts at -1, which matches no pointer, since Android pointer ids are non-negative.
     */
    protected int currentPointerId = -1;

    protected float startAngle = AngleUtils.quarterCircle;
    protected float initialAngle, lastAngle;
    protected float lastPointerX, lastPointerY;

    protected boolean isDragging = false;
    protected boolean isDraggable = false;
    /**
     * Starts at a quarter circle, the same start angle the constructor gives the ring.
     */
    protected float offsetAngle = AngleUtils.quarterCircle;

    public AbstractPieChartView(Context _context) {
        super(_context);

        setId(ViewHelper.generateId());

        this.context = _context;
        resources = context.getResources();

        setBackgroundColor(ThemeColors.getSubtleTint());

        // add charts
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Children are added back to front, so this line chart sits under the ring and text. Its
        // axis lines, labels and grids are switched off, and alpha 0.2 leaves only a faint trace.
        chartView = new DefaultPCXYChart(_context);
        chartView.setIsSelectionTappable(false);
        chartView.setIsSelectionDraggable(false);
        chartView.setAlpha(0.2f);
        chartView.getInset().setBounds(0, 0, 0, 0);
        chartView.setOnlyRenderFirstLastXAxisLabels(true);
        chartView.getxAxis().setLineStyle(null);
        chartView.getxAxis().setTickLength(0);
        chartView.getxAxis().setLabelPadding(0);
        chartView.getxAxis().setLabelPlacement(LabelPosition.NONE);
        chartView.getxAxis().setScaleMode(AxisScale.LINEAR);
        chartView.getxAxis().setMajorGridStyle(null);
        chartView.getxAxis().setMinorStyle(null);
        chartView.getyAxis().setLabelPlacement(LabelPosition.NONE);
        chartView.getyAxis().setMajorGridStyle(null);
        chartView.getyAxis().setMinorStyle(null);
        chartView.getyAxis().setLabelPadding(0);
        addView(chartView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The bar width also serves as the inset on every side, leaving one bar width of margin
        // around the ring.
        pieChartBarWidth = Dimens.Companion.getDoubleUnit(_context);
        pieChartView = new RadialBarChart(_context);
        pieChartView.setBackgroundFill(new ColorStyle(Color.TRANSPARENT));
        pieChartView.getInset().setBounds(pieChartBarWidth, pieChartBarWidth, pieChartBarWidth, pieChartBarWidth);
        pieChartView.setStartAngle(AngleUtils.quarterCircle);
        addView(pieChartView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        chartTextView = new DefaultTextView(_context);
        chartTextView.setGravity(Gravity.CENTER);
        chartTextView.setTextSize(ViewUtils2.scaleFont(this.getContext(), 24));
        chartTextView.setSubtitleTextColor();
        addView(chartTextView, layoutParams);

        // The spinner is a fixed 150 by 150 pixels, not scaled by density, and starts idle.
        layoutParams = new LayoutParams(150, 150);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingView = new PCProgressBar(_context);
        loadingView.animate(false);
        loadingView.setLayoutParams(layoutParams);
        addView(loadingView);
    }

    public void displayLoader(boolean isDisplay) {
        // The text and the spinner share the centre, so the text is hidden while loading.
        chartTextView.setVisibility(isDisplay ? GONE : VISIBLE);
        loadingView.animate(isDisplay);
    }

    public void updateLineChart(LineDataSeries lineSeries, String timeframeName) {
        chartTextView.setText(timeframeName);

        // Series are removed and the y axis is reset before adding, so nothing from the previous
        // data carries over. A null series renders an empty chart.
        this.chartView.removeAllDataSeries();
        this.chartView.getyAxis().reset();
        if(lineSeries != null) {
            this.chartView.addDataSeries(lineSeries);
        }
        this.chartView.renderChart();
    }

    public void updatePieChart(ArrayList<AccountSummary> accountSummaryDataSource, float offsetAngle) {
        setStartEndAnglesWithSeries(accountSummaryDataSource);

        // lastAngle is the offsetAngle field minus the argument. With the field at its initial
        // value and an argument of 0, it equals a quarter circle.
        this.lastAngle = this.offsetAngle - offsetAngle;

        java.util.ArrayList<CircleSeries> dataSeries = new ArrayList<CircleSeries>(accountSummaryDataSource.size());

        for (int i=0; i < accountSummaryDataSource.size(); i++) {

            AccountSummary summary = accountSummaryDataSource.get(i);

            // Adds one series per summary in list order, each holding only its percentOfTotal. All
            // series share one stack group id and are drawn counter-clockwise over a plain-surface
            // background.
            CircleSeries series = new CircleSeries(summary.accountName, null, new ColorStyle(summary.color), null);
            series.setBarWidth(this.pieChartBarWidth);
            series.setBackgroundFill(new ColorStyle(ThemeColors.getPlainSurface()));

            series.setStackGroupSeriesId("pieSeries");
            series.addValue(summary.percentOfTotal);

            series.setDirection(Path.Direction.CCW);
            dataSeries.add(series);
        }
        // Old series are removed first, so repeated calls replace the ring's data instead of
        // adding to it.
        this.pieChartView.removeAllDataSeries();
        this.pieChartView.addMultipleDataSeries(dataSeries);
        this.pieChartView.renderChart();
    }

    /**
     * Only records the series count in numSeries; no angles are computed here.
     */
    private void setStartEndAnglesWithSeries (ArrayList<AccountSummary> series) {
        numSeries = series.size();
    }

    public boolean isDragging(){
        return isDragging;
    }

    /**
     * Rotates the whole ring view by an angle in degrees through View.setRotation, while the line
     * chart and text stay still.
     */
    public void rotatePieChart(float angle) {
        pieChartView.setRotation(angle);
    }

}
