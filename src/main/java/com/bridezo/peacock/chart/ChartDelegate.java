package com.bridezo.peacock.chart;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import collection.DataPointList;

/**
 * Callbacks from a chart to its owner. RadialBarChart.render calls xyChartDidFinishRender after
 * the axis is drawn, and only when a delegate is set.
 */
public interface ChartDelegate {
    /**
     * Interface to allow the outside entity to know when the xychart has been rendered, and give
     * a reference to it
     * @param xyChart {@code XyChartView} the chart that just finished rendering
     */
    public void xyChartDidFinishRender(XyChartView xyChart);

    /**
     * Interface to return the selected data points to the outside entity when user interaction
     * should cause the chart to provide a different event depending on where the user interacts
     * @param xyChart {@code XyChartView} which chart is calling this method
     * @param selectedPoints {@code DataPointList<PCDataPoint>} the selected data point
     */
    public void xyChartDidSelectDataPoints(XyChartView xyChart, DataPointList<PCDataPoint> selectedPoints);
}
