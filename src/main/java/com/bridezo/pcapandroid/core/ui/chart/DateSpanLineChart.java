/*
 * Stacks a line chart, two date labels at its bottom corners and a centred loading spinner in one
 * FrameLayout. The chart fills the frame but keeps a bottom margin where the date labels sit.
 * Series calls are forwarded to the PCLineChartView, while setDateRange only fills the corner
 * labels from the given dates. Subclasses can replace createChart or createDateLabels, which the
 * constructor calls in that order.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import java.text.DecimalFormat;
import java.util.Date;

import app.core.ViewUtils2;

import app.helpers.ColorPalette;
import app.helpers.ViewHelper;

public class DateSpanLineChart extends FrameLayout {

    protected static final int BOTTOM_MARGIN = 20;
    /**
     * Amount subtracted from each RGB channel to derive the darker colour in the two-argument
     * addSeries.
     */
    protected static final int STROKE_COLOR_DIFFERENTIAL = 50;

    protected PCLineChartView chartView;
    protected DefaultTextView dateLabelStart, dateLabelEnd;
    protected PCProgressBar loadingView;

    /**
     * displayZero and yAxisType reach the chart only in createChart, during construction. Their
     * setters later change just these fields, not the existing chartView.
     */
    protected boolean displayZero = false;
    protected int yAxisType = AbstractXYChartView.YAxisType.DOLLAR;
    /**
     * Uses a "$" prefix, or "-$" for negatives, and shows a decimal separator only when there are
     * fraction digits.
     */
    protected DecimalFormat formatter = null;

    public DateSpanLineChart(Context c) {
        super(c, null);

        setId(ViewHelper.generateId());
        formatter = new DecimalFormat();
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setNegativePrefix("-$");
        formatter.setPositivePrefix("$");

        // Chart View
        createChart(c);

        // Date Labels
        createDateLabels(c);

        // Loading View
        LayoutParams loadingLayoutParams = new LayoutParams(150, 150);
        // Sized in raw pixels, 150 by 150, unlike the dp margins used elsewhere.
        loadingLayoutParams.gravity = Gravity.CENTER;
        loadingView = new PCProgressBar(c);
        // Created idle; displayLoader starts or stops it.
        loadingView.animate(false);
        addView(loadingView, loadingLayoutParams);
    }

    public void addSeries(PCXYSeries series, int lineColor) {
        // Forces full opacity, then darkens each channel by 50, clamped at 0. A lineColor of
        // 0x80FF3020 gives base (255, 255, 48, 32) and darker (255, 205, 0, 0). The darker colour
        // goes in the line-colour slot and the opaque original goes in the fill slot.
        int baseColor = Color.argb(255, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        int fillColor = Color.argb(255,
                Math.max(Color.red(baseColor) - STROKE_COLOR_DIFFERENTIAL, 0),
                Math.max(Color.green(baseColor) - STROKE_COLOR_DIFFERENTIAL, 0),
                Math.max(Color.blue(baseColor) - STROKE_COLOR_DIFFERENTIAL, 0));
        addSeries(series, fillColor, baseColor);
    }

    public void createChart(Context c) {
        // Create Layout Params
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the bottom strip free for the date labels placed there.
        layoutParams.bottomMargin = ViewUtils2.dpToPxInt(c, BOTTOM_MARGIN);

        // Chart View
        chartView = new PCLineChartView(c, false, true, 0);
        chartView.setDisplayZero(displayZero);
        chartView.setYAxisType(yAxisType);
        addView(chartView, layoutParams);
    }

    public void createDateLabels(Context c) {
        // Start Date
        dateLabelStart = new DefaultTextView(c, false);
        dateLabelStart.setLabelTextSize();
        dateLabelStart.setTextColor(ColorPalette.colorGrayNeutral);
        LayoutParams layoutParamsStart = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsStart.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Inset by one base unit from the left edge; the end label mirrors this on the right.
        layoutParamsStart.leftMargin = app.helpers.Dimens.Companion.getBaseUnit(c);
        addView(dateLabelStart, layoutParamsStart);

        // End Date
        dateLabelEnd = new DefaultTextView(c, false);
        dateLabelEnd.setLabelTextSize();
        dateLabelEnd.setTextColor(ColorPalette.colorGrayNeutral);
        LayoutParams layoutParamsEnd = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsEnd.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParamsEnd.rightMargin = app.helpers.Dimens.Companion.getBaseUnit(c);
        addView(dateLabelEnd, layoutParamsEnd);
    }

    public void setDateRange(Date startDate, Date endDate) {
        setDateRange(startDate, endDate, "M/d/yyyy");
    }

    /**
     * Start and end use the same pattern, and both pass true as the UTC flag.
     */
    public void setDateRange(Date startDate, Date endDate, String format) {
        String startDateString = app.helpers.DateUtils2.formatDateWithUtcFlag(startDate, format, true);
        String endDateString = app.helpers.DateUtils2.formatDateWithUtcFlag(endDate, format, true);

        dateLabelStart.setText(startDateString);
        dateLabelEnd.setText(endDateString);
    }

    public boolean getDisplayZero() {
        return displayZero;
    }

    public int getYAxisType() {
        return yAxisType;
    }

    /**
     * Arguments pass straight through in the order given.
     */
    public void addSeries(PCXYSeries s, int lineColor, int fillColor) {
        chartView.addSeries(s, lineColor, fillColor);
    }

    public void createChartFromData() {
        chartView.createChartFromData();
    }

    public void displayLoader(boolean shouldDisplay) {
        loadingView.animate(shouldDisplay);
    }

    public void popAllSeries(boolean reset) {
        chartView.popAllSeries(reset);
    }

    public void setDisplayZero(boolean displayZero) {
        this.displayZero = displayZero;
    }

    public void setYAxisType(int yAxisType) {
        this.yAxisType = yAxisType;
    }
}
