package com.bridezo.pcapandroid.ui.chart;

import com.bridezo.pcapandroid.core.ui.chart.PCLineChart;
import com.bridezo.pcapandroid.core.ui.chart.PCXYMultipleSeriesRenderer;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * The bar chart of the app's bar chart views: its y labels read as dollars or percents with K and
 * M suffixes, as the line chart's do.
 */
public class PCBarChart extends BarChart {

    private final PCLineChart labelFormat;

    public PCBarChart(XYMultipleSeriesDataset dataset, PCXYMultipleSeriesRenderer renderer, Type type, boolean displayZero, int yAxisType) {
        super(dataset, renderer, type);
        labelFormat = new PCLineChart(dataset, renderer, yAxisType, displayZero);
    }

    @Override
    public String getLabel(double label) {
        return labelFormat.getLabel(label);
    }
}
