/*
 * Draws point groups as stacked bars in two side-by-side groups: spending and taxes stack in one,
 * all other series in the other. updateChart rebuilds the series and records the longest series
 * length. axisDataLabelText uses that length to label only the first and last x positions with age
 * strings set by the caller. During layout, initializeXAxisOffset sizes each bar and shifts each
 * group left or right of its x position, so the groups sit next to each other.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.graphics.RectF

import app.helpers.ColorPalette

import axis.AxisType
import axis.ChartAxis
import axis.LabelPosition

import chart.style.ColorStyle

import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries

import kotlin.math.max

class PCSmartWithdrawalOverviewChart(
    context: Context,
    thumbnail: Boolean,
) : DefaultPCXYChart(context) {

    /**
     * Largest point count across the series of the last updateChart. It is reset to 0 before the
     * series are rebuilt.
     */
    private var maxDataPoints: Int = 0

    /**
     * Age strings for the first and last x positions. Both stay empty until a caller sets them.
     */
    var startAgeLabel: String = ""
    var endAgeLabel: String = ""

    override fun axisDataLabelText(pcAxis: ChartAxis, seriesIndex: Int, barIndex: Double): String? {
        return if (pcAxis.type === AxisType.X) {
            // Only the first and last x positions get age labels. maxDataPoints is the longest
            // series of the last update.
            when (seriesIndex) {
                0 -> startAgeLabel
                maxDataPoints - 1 -> endAgeLabel
                else -> null
            }
        } else {
            super.axisDataLabelText(pcAxis, seriesIndex, barIndex)
        }
    }

    /**
     * Splits each x slot into one bar width per group plus one width of gap. For example, width
     * 1000 with 10 points and 2 groups gives a bar width of 1000/30 ≈ 33.3. Group 0 shifts by
     * -16.7 and group 1 by +16.7, centring the pair, and the returned slot width is 100.
     */
    override fun initializeXAxisOffset(chartRect: RectF): Float {
        super.initializeXAxisOffset(chartRect)
        // Build group list and get max points
        var dataPoints = 0
        val seriesGroupList = dataSeries.map { series ->
            dataPoints = max(series.dataPoints.size, dataPoints)
            series.stackGroupSeriesId
        }
        // toSet keeps first-seen order, so each group's index follows the order of the series.
        // Series without a group id share a null group, which also takes a slot.
        val seriesGroups: Set<String?> = seriesGroupList.toSet()
        val barGroupCount = seriesGroups.size
        val barWidth = chartRect.width() / (dataPoints * (barGroupCount + 1))
        dataSeries.forEach { series ->
            var offset = 0F
            seriesGroups.forEachIndexed { index, group ->
                if (series.stackGroupSeriesId == group) {
                    offset = barWidth * index - (barGroupCount - 1) * barWidth / 2F
                }
            }
            series.renderBarWidth = barWidth
            series.renderBarOffset = offset
        }
        return barWidth * (barGroupCount + 1)
    }

    /**
     * Defaults to a full-size chart rather than a thumbnail.
     */
    constructor(context: Context) : this(context, false)

    init {
        setxAxisLabelDateFormat("yyyy")
        setStackBarSeries(true)
        setThumbnail(thumbnail)
        setOnlyRenderFirstLastXAxisLabels(true)
    }

    /**
     * Clears the series, annotations and y axis, then pins the y minimum at 0 before adding one
     * bar series per group.
     */
    fun updateChart(pointGroups: List<List<PCDataPoint>>?) {
        removeAllDataSeries()
        maxDataPoints = 0
        removeAllAnnotations(false)

        // Dont show pre fixes on thumbnail views.
        if (!isThumbnail) getyAxis().labelPlacement = LabelPosition.PRE
        getyAxis().clearAnnotations()
        getyAxis().reset()
        getyAxis().setMinValue(0.0, true)

        if (pointGroups != null) {
            pointGroups.forEachIndexed { index, dataPointList ->
                val barColor = ColorStyle(ColorPalette.colorChartPaletteWarm[index])
                // An empty group gets a fallback key built from its index, so its series still has
                // an id.
                val seriesKey = if (dataPointList.isNotEmpty()) {
                    dataPointList[0].seriesId
                } else {
                    "SW_SERIES_$index"
                }
                BarSeries(seriesKey, null, barColor, null).also { series ->
                    if (dataPointList.isNotEmpty()) series.stackGroupSeriesId = if (seriesKey == "spendingSeries" || seriesKey == "taxesSeries") {
                         "SERIES_GROUP_SPENDING"
                    } else "SERIES_GROUP_INCOME"
                    addDataSeries(series)
                    series.addDataPoints(dataPointList)
                    maxDataPoints = max(maxDataPoints, series.dataPoints.size)
                }
            }
            // Null input leaves the chart cleared but does not re-render it.
            renderChart()
        }
    }

}
