/*
 * Builds line charts on the AbstractXYChartView base. Each added series gets its own
 * XYSeriesRenderer, appended at the same time, so the dataset's series and the renderer's series
 * renderers line up by index. newChart passes the current dataset and renderer, the y-axis type
 * and the zero flag to a PCLineChart. removeSeries deletes by that shared index and skips any list
 * that is too short.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import org.achartengine.renderer.XYSeriesRenderer;

import app.helpers.ColorPalette;

public class PCLineChartView extends AbstractXYChartView {
    public PCLineChartView(Context context, boolean displayZero, boolean option, int yAxisType) {
        super(context, displayZero, option, yAxisType);
    }

    public boolean hasSeries() {
        return this.dataset != null && this.dataset.getSeriesCount() > 0;
    }

    public void removeSeries(int index, boolean removeRenderers) {
        XYMultipleSeriesDataset seriesDataset = this.dataset;
        // The dataset may be null here, and an index at or past the series count is skipped
        // without error.
        if (seriesDataset != null && index < seriesDataset.getSeriesCount()) {
            this.dataset.removeSeries(index);
        }
        // The renderer list is checked on its own, so a renderer can still be removed when the
        // dataset held no series at that index.
        if (removeRenderers && index < this.datasetRenderer.getSeriesRendererCount()) {
            // Only the renderer at index is removed, so the remaining series keep their renderers.
            this.datasetRenderer.removeSeriesRenderer(this.datasetRenderer.getSeriesRendererAt(index));
        }
    }

    @Override
    public AbstractChart newChart() {
        return new PCLineChart(this.dataset, this.datasetRenderer, this.yAxisType, this.displayZero);
    }

    @Override
    public void addSeries(XYSeries series, int color) {
        addSeries(series, color, false);
    }

    public void addSeries(XYSeries series, int color, boolean fill) {
        // With fill true the alpha is PCLineChart.FILL_ALPHA; with fill false the alpha passed on
        // is -1.0f.
        addSeries(series, color, fill ? PCLineChart.FILL_ALPHA : -1.0f);
    }

    public void addSeries(XYSeries series, int color, float alpha) {
        addSeries(series, color, ColorPalette.withAlpha(color, alpha));
    }

    // A fill color of -1 draws the line without a fill below it
    public void addSeries(XYSeries series, int color, int fillColor) {
        resetMinValues();
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(color);
        if (fillColor == -1) {
            seriesRenderer.setFillBelowLine(false);
        } else {
            seriesRenderer.setFillBelowLineColor(fillColor);
            seriesRenderer.setFillBelowLine(true);
        }
        // Every series gets a 2.0f line width, whatever the fill.
        seriesRenderer.setLineWidth(2.0f);
        // The series and its renderer are appended one after the other, which keeps their indexes
        // equal for removeSeries.
        this.dataset.addSeries(series);
        this.datasetRenderer.addSeriesRenderer(seriesRenderer);
    }
}
