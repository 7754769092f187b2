/*
 * Sets up an annotated XY chart for portfolio detail: single selection, linear x scale, and only
 * the first and last x labels, shown as day numbers. Callers replace its single data series
 * through updateChartData.
 */
package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import axis.AxisScale
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton
import com.bridezo.peacock.plot.dataseries.DataSeries

class AnnotatedPortfolioDetailChart(context: Context, dateRangeButton: PWSmallDateRangeButton)
    : AnnotatedPCXYChart(context, null, dateRangeButton) {

    override fun initializeChart(context: Context) {
        super.initializeChart(context)
        chart.setIsMultiSelectionAllowed(false)
        chart.setOnlyRenderFirstLastXAxisLabels(true)
        chart.setxAxisLabelDateFormat("d")
        chart.getxAxis().setScaleMode(AxisScale.LINEAR)
        chart.getxAxis().setLabelFormatter(null)
    }

    fun updateChartData(dataSeries: DataSeries?) {
        chart.removeAllDataSeries()
        chart.getxAxis().reset()
        if (null != dataSeries) {
            chart.addDataSeries(dataSeries)
        } else {
            // With no series, a y maximum of 1000 gives the empty chart an axis range to render.
            chart.getyAxis().setMaxValue(1000.0, true)
        }
        chart.renderChart()
        // Passes a null selection to the chart's selection callback after every reload.
        xyChartDidSelectDataPoints(chart, null)
    }

    override fun dateRangeType(): DateRangeType {
        return DateRangeType.INVESTMENT
    }
}
