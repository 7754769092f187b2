/*
 * Draws the monthly gain series as bars and labels the x axis with month initials, adding the year
 * to the first label. updateChart stores the year that axisDataLabelText reads.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import bd.AxisType
import bd.LabelPosition
import bd.PCAxis
import cd.SolidFill
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarDataSeries
import java.util.Calendar
import tb.DateFormatUtils
import app.helpers.ThemeColors

class GaldeRaGainLossChartView (context: Context) : DefaultPCXYChart(context) {
    var year = 0

    init {
        stackBarSeries = false
    }

    override fun axisDataLabelText(pcAxis: PCAxis, i: Int, value: Double): String? {
        // Uses the i-th point of the first series. If there is no such point, the default label is
        // used.
        val dataSeries = dataSeries?.firstOrNull()?.dataPoints?.getOrNull(i)
        dataSeries?.run {
            //x is month
            val cal = Calendar.getInstance().also { it.set(Calendar.DAY_OF_MONTH, 1); it.set(Calendar.MONTH, this.x.toInt()) }
            val month = DateFormatUtils.convertDateToFormattedString(cal.time, "MMM", false).substring(0, 1)
            return if(pcAxis.axisType == AxisType.X) {
                if (i == 0) {
                    // Example: a January first point in year 2005 gives "J'5", because the
                    // remainder is not zero-padded.
                    month + "'" + year % 100
                } else {
                    month
                }
            } else {
                super.axisDataLabelText(pcAxis, i, value)
            }
        }
        return super.axisDataLabelText(pcAxis, i, value)
    }

    fun updateChart(data: List<List<PCDataPoint>>?, year: Int) {
        this.year = year
        removeAllDataSeries()
        removeAllAnnotations(false)
        getyAxis().reset()
        getyAxis().clearTicks()
        getyAxis().setMinimum(0.0, true)
        getyAxis().setLabelPosition(LabelPosition.PRE)

        // Colors are picked by list index, so data must list realized, short-term and long-term in
        // that order, with at most three lists.
        val colors = listOf(ThemeColors.realizedColor(), ThemeColors.shortTermColor(), ThemeColors.longTermColor())
        if (data != null) {
            data.forEachIndexed { index, list ->
                val fill = SolidFill(colors[index])
                // An empty list has no point to supply an id, so an index-based id is used
                // instead.
                val id = if (list.isNotEmpty()) list[0].seriesId else "GL_SERIES_$index"
                val series = BarDataSeries(id, null, fill, null)
                addDataSeries(series)
                series.addDataPoints(list)
            }
            // With null data the chart is only cleared, not rendered again.
            renderChart()
        }
    }
}
