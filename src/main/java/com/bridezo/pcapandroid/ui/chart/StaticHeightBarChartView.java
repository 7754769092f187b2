/*
 * Bar chart view whose Y-axis range is set by the caller instead of coming from the data.
 * createChartFromData stores the requested minimum and maximum, and getMinMaxAxisY reports those
 * stored values. Charts are built as default-type PCBarChart instances over the shared dataset and
 * renderer.
 */
package com.bridezo.pcapandroid.ui.chart;

import android.content.Context;

import com.bridezo.pcapandroid.core.ui.chart.AbstractXYChartView;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.BarChart;

public class StaticHeightBarChartView extends AbstractXYChartView{

    /**
     * Y range reported by getMinMaxAxisY; it stays 0 to 10 until createChartFromData first runs.
     */
    protected double yMinRangeFINAL = 0;
    protected double yMaxRangeFINAL = 10;

    public StaticHeightBarChartView( Context context, boolean displayZero, boolean leftAligned, int yAxisType ) {
        super( context, displayZero, leftAligned, yAxisType );
        datasetRenderer.setBarSpacing(.25);
        // Asks the renderer for zero X-axis labels, and sets bar spacing to 0.25.
        datasetRenderer.setXLabels(0);
    }


    @Override
    public void createChartFromData(double yMinRange, double yMaxRange){
        // Old chart views are removed before the chart is rebuilt from the dataset, so repeated
        // calls do not stack charts.
        this.removeAllViews();
        resetMinValues();
        setAxisRangeY(yMinRange, yMaxRange);
        // The range is stored after it is applied, so later getMinMaxAxisY calls return exactly
        // what the caller asked for.
        yMinRangeFINAL = yMinRange;
        yMaxRangeFINAL = yMaxRange;
        createChart();
        this.invalidate();
    }

    @Override
    public double[] getMinMaxAxisY() {
        return new double[]{
                yMinRangeFINAL,
                yMaxRangeFINAL
        };
    }

    @Override
    public AbstractChart newChart() {
        return new PCBarChart( dataset, datasetRenderer, BarChart.Type.DEFAULT,
                displayZero,
                yAxisType);
    }

    public void setRangeX(double min, double max){
        datasetRenderer.setRangeX(min, max);
    }

}
