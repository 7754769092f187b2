/*
 * Draws monthly gain series as bars that are not stacked, labeled on the x axis by month initials.
 * updateChart clears the previous series, annotations and y-axis state, stores the year used by
 * the labels, adds one colored bar series per list and renders. axisDataLabelText then derives
 * each label from the x values of the first series.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context

import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries

import chart.style.ColorStyle

import java.util.Calendar

import app.helpers.DateUtils2
import app.helpers.ThemeColors

import axis.AxisType
import axis.ChartAxis
import axis.LabelPosition

class GaldeRaGainLossChartView(
    context: Context
) : DefaultPCXYChart(context) {
    var year: Int = 0

    /**
     * The month comes from the first series' point at this index, so only indexes where that
     * series has a point get month labels. Otherwise, and on axes other than X, the parent's label
     * is used.
     */
    override fun axisDataLabelText(pcAxis: ChartAxis, index: Int, value: Double): String {
        val month = dataSeries
            ?.firstOrNull()
            ?.dataPoints
            ?.getOrNull(index)
            ?.x
            ?.toInt()
        if (month != null) {
            // Day 1 is set so that a current day such as the 31st can't push a shorter month into
            // the next one.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.MONTH, month)
            }
            // X-axis labels show the month's first letter, the first one also the two-digit year
            val shortMonth = DateUtils2.convertDateToFormattedString(calendar, "MMM", false).substring(0, 1)
            if (pcAxis.type == AxisType.X) {
                // Only the first label carries the year, as year % 100, written without zero
                // padding.
                return if (index == 0) {
                    "$shortMonth'${year % 100}"
                } else {
                    shortMonth
                }
            }
        }
        return super.axisDataLabelText(pcAxis, index, value)
    }

    init {
        stackBarSeries = false
    }

    fun updateChart(data: List<List<PCDataPoint>>?, year: Int) {
        this.year = year
        removeAllDataSeries()
        removeAllAnnotations(false)
        getyAxis().apply {
            clearAnnotations()
            reset()
            setMinValue(0.0, true)
            labelPlacement = LabelPosition.PRE
        }
        // colors[index] allows at most three series. Their order matches the legend rows in
        // GaldeRaGainLossAnnotatedChart.
        val colors = listOf(ThemeColors.getRedOrange(), ThemeColors.getDangerRed(), ThemeColors.getOrangeAccent())

        // With null data the chart is cleared but not rendered again.
        if (data != null) {
            data.forEachIndexed { index, barPoints ->
                val colorStyle = ColorStyle(colors[index])
                // An empty series takes the id GL_SERIES_ plus its index, since it has no point to
                // read an id from.
                BarSeries(
                    if (barPoints.isNotEmpty()) barPoints[0].seriesId else "GL_SERIES_$index",
                    null,
                    colorStyle,
                    null
                ).run {
                    addDataSeries(this)
                    addDataPoints(barPoints)
                }
            }

            renderChart()
        }
    }
}
