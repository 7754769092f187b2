/*
 * Stacks a line chart over a row of two x-axis labels and plots one or more series using parallel
 * color lists. Colors go into lineColors and fillColors first, through a color constructor or
 * setColor. setChartData then clears the chart, sets both labels, adds each series with the colors
 * at its index and rebuilds the chart, which recomputes the y range from the data. Touches on the
 * view are consumed.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYSeries;

import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class AbstractLineChartView extends LinearLayout {

    protected Context context;
    protected PCLineChartView chart;
    /**
     * Parallel to fillColors: series i is drawn with lineColors.get(i) and fillColors.get(i), so
     * each list needs at least as many entries as the series passed to setChartData, or get throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<Integer> lineColors = new ArrayList<Integer>();
    public ArrayList<Integer> fillColors = new ArrayList<Integer>();
    protected DefaultTextView xLabelMin, xLabelMax;

    /**
     * Adds no colors, so setColor or a color constructor must fill both lists before setChartData
     * is called.
     */
    public AbstractLineChartView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * The fill is the line color with its alpha set from fillOpacity through
     * ColorPalette.withAlpha.
     */
    public AbstractLineChartView(Context context, int lineColor, float fillOpacity) {
        this(context, lineColor, ColorPalette.withAlpha(lineColor, fillOpacity));
    }

    public AbstractLineChartView(Context context, int lineColor, int fillColor) {
        this(context);
        lineColors.add(lineColor);
        fillColors.add(fillColor);
    }

    public AbstractLineChartView(Context context, int lineColor, boolean includeFill) {
        // includeFill picks PCLineChart.FILL_ALPHA as the fill opacity; otherwise -1f is passed on
        // as the opacity.
        this(context, lineColor, (includeFill) ? PCLineChart.FILL_ALPHA : -1f);
    }

    public void initialize(Context context) {
        setId(ViewHelper.generateId());
        this.context = context;
        int yAxisType = AbstractXYChartView.YAxisType.DOLLAR;

        //Get values from resources
        int spacing = Dimens.Companion.getSpacing(context);
        int textColor = ColorPalette.colorGrayNeutral;


        //Initialize chart view
        setOrientation(LinearLayout.VERTICAL);
        setPadding(spacing, spacing, spacing, spacing);

        // Height 0 with weight 1 gives the chart all the vertical space left after the label row.
        LayoutParams chartParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        //Initialize chart
        chart = new PCLineChartView(context, false, true, 0);
        chart.setYAxisType(yAxisType);
        chart.setDisplayZero(true);
        chart.setId(ViewHelper.generateId());
        LinearLayout.LayoutParams params = chartParams;
        addView(chart, params);

        //Add x axis labels
        LayoutParams chartLabelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The right margin matches the chart's y margin, which the chart renderer receives as its
        // right plot margin, so the max label lines up with the plot.
        chartLabelParams.setMargins(0, 0, chart.getMarginY(), 0);
        LinearLayout chartLabelsView = new LinearLayout(context);
        chartLabelsView.setGravity(Gravity.CENTER_VERTICAL);
        chartLabelsView.setOrientation(LinearLayout.HORIZONTAL);
        chartLabelsView.setId(ViewHelper.generateId());
        addView(chartLabelsView, chartLabelParams);

        //X Label min
        xLabelMin= new DefaultTextView(context, false);
        xLabelMin.setTextColor(textColor);
        xLabelMin.setTextSize(12);
        xLabelMin.setGravity(Gravity.LEFT);
        // Both labels get width 0 and weight 1, so they split the row in half. The min label sits
        // at the left end and the max label at the right.
        LinearLayout.LayoutParams xLabelMinParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        chartLabelsView.addView(xLabelMin, xLabelMinParams);

        //X Label max
        xLabelMax = new DefaultTextView(context, false);
        xLabelMax.setTextColor(textColor);
        xLabelMax.setTextSize(12);
        xLabelMax.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams xLabelMaxParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        chartLabelsView.addView(xLabelMax, xLabelMaxParams);
    }

    //Plot an individual data series
    public void setChartData(XYSeries data, String xLabelMinString, String xLabelMaxString) {
        // Clears without rebuilding (false), so createChartFromData below builds the chart only
        // once, with the new series.
        chart.popAllSeries(false);
        xLabelMin.setText(xLabelMinString);
        xLabelMax.setText(xLabelMaxString);
        chart.addSeries(data, lineColors.get(0), fillColors.get(0));
        chart.createChartFromData();
    }

    //Plot data based on data series
    public void setChartData(List<XYSeries> data, String xLabelMinString, String xLabelMaxString) {
        chart.popAllSeries(false);
        xLabelMin.setText(xLabelMinString);
        xLabelMax.setText(xLabelMaxString);

        // Colors are looked up by series index, so a list longer than lineColors fails partway,
        // after earlier series were already added.
        for(int i=0; i< data.size(); i++) {
            chart.addSeries(data.get(i), lineColors.get(i), fillColors.get(i));
        }
        chart.createChartFromData();
    }

    public PCLineChartView getChart() {
        return chart;
    }

    public void setColor(int color) {
        lineColors.clear();
        fillColors.clear();
        // Replaces any earlier colors with one pair, so afterwards only a single series, or a
        // one-item list, can be plotted.
        int fillColor = ColorPalette.withAlpha(color, PCLineChart.FILL_ALPHA);
        lineColors.add(color);
        fillColors.add(fillColor);
    }

    /**
     * Returning true claims every touch gesture that reaches this view, so it is not passed up to
     * the parent's onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

}
