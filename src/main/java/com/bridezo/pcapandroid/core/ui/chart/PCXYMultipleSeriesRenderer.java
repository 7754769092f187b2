/*
 * Sets up a multi-series renderer with fixed display defaults: scale 1, antialiasing on, click,
 * pan and zoom off, no legend, y axis and y labels aligned right, x labels centred, and all labels
 * in one neutral gray. Each added series renderer also colors the y labels of the last scale that
 * gray. The four axis and label visibility flags start true and are only stored and returned here.
 * setRangeX and setRangeY set both bounds of an axis in one call.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.graphics.Paint;

import app.helpers.ColorPalette;

import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class PCXYMultipleSeriesRenderer extends XYMultipleSeriesRenderer {
    /**
     * These flags are only stored here; any drawing code that reads them decides what they change.
     */
    protected boolean mShowAxisX = true;
    protected boolean mShowAxisY = true;
    protected boolean mShowLabelsX = true;
    protected boolean mShowLabelsY = true;
    private static final long serialVersionUID = 6500596351184033521L;
    /**
     * Used for the general labels, the x labels and each scale's y labels, so they all stay the
     * same color.
     */
    public static final int LABEL_TEXT_COLOR = ColorPalette.colorGrayNeutral;

    public PCXYMultipleSeriesRenderer() {
        setScale(1.0f);
        setAntialiasing(true);
        setClickEnabled(false);
        setPanEnabled(false, false);
        setZoomEnabled(false, false);
        setZoomButtonsVisible(false);
        setShowLegend(false);
        setLegendHeight(0);
        setInScroll(true);
        // Only scale 0 gets the right-aligned y axis here.
        setYAxisAlign(Paint.Align.RIGHT, 0);
        setYLabelsAlign(Paint.Align.RIGHT);
        setXLabelsAlign(Paint.Align.CENTER);
        setLabelsColor(LABEL_TEXT_COLOR);
        setXLabelsColor(LABEL_TEXT_COLOR);
    }

    @Override
    public void addSeriesRenderer(SimpleSeriesRenderer seriesRenderer) {
        super.addSeriesRenderer(seriesRenderer);
        // The recolored scale is index getScalesCount() - 1, read after super has added the
        // renderer; with one scale that is index 0.
        setYLabelsColor(getScalesCount() - 1, LABEL_TEXT_COLOR);
    }

    public boolean isShowAxisX() {
        return this.mShowAxisX;
    }

    public boolean isShowAxisY() {
        return this.mShowAxisY;
    }

    public boolean isShowLabelsX() {
        return this.mShowLabelsX;
    }

    public boolean isShowLabelsY() {
        return this.mShowLabelsY;
    }

    public void setRangeX(double min, double max) {
        // min and max are set as given, with no check that min is below max.
        setXAxisMin(min);
        setXAxisMax(max);
    }

    public void setRangeY(double min, double max) {
        setYAxisMin(min);
        setYAxisMax(max);
    }

    public void setShowAxisX(boolean show) {
        this.mShowAxisX = show;
    }

    public void setShowAxisY(boolean show) {
        this.mShowAxisY = show;
    }

    public void setShowLabelsX(boolean show) {
        this.mShowLabelsX = show;
    }

    public void setShowLabelsY(boolean show) {
        this.mShowLabelsY = show;
    }
}
