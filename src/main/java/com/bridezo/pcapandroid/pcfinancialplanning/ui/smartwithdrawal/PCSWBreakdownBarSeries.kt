/*
 * Draws a single stacked horizontal bar. Each data point becomes a segment whose width is its y
 * value times the scaling factor, placed end to end from the left of the given rect.
 * calculateTotalBarValue sums the y values so callers can size the view.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import app.chart.Alignment
import chart.style.LabelMode
import axis.AxisScale
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries

class PCSWBreakdownBarSeries(dataSeriesId: String): BarSeries(dataSeriesId, null, null, null) {

    var maxBarWidth: Double = 0.0
    var maxBarValue: Double = 0.0

    /**
     * Convenience entry that fills in fixed axis arguments; the override below ignores them and
     * uses only canvas, rect and scalingFactor.
     */
    fun render(canvas: Canvas, rect: RectF, scalingFactor: Double) {
        render(canvas, Alignment.CENTER, 0f, scalingFactor,
            AxisScale.LINEAR, 0.0, 0.0, 1.0, 0.0, 0.0, rect)
    }

    override fun render(canvas: Canvas?, alignment: Alignment?, xOffset: Float, scalingFactor: Double, yAxisScale: AxisScale?, axisSuggestedMinVal: Double, axisSuggestedMaxVal: Double, bottomYAxisValue: Double, topYAxisValue: Double, interval: Double, rect: RectF) {
        // Example: y values 100 and 50 with scalingFactor 0.28 give segments 28 px and 14 px wide,
        // the second starting 28 px right of rect.left. Every segment spans the rect's full
        // height.
        var x = rect.left
        dataPoints.forEachIndexed { _, dataPoint ->
            val barWidth = dataPoint.y * scalingFactor
            val right = (x + barWidth).toFloat()
            val barRect = RectF(x, rect.top, right, rect.bottom)
            renderBar(canvas, Path(), barRect, dataPoint.stroke, dataPoint.fill, null, 0.0, 0f, LabelMode.NONE, true, true)
            x = right
        }
    }

    fun calculateTotalBarValue() : Double {
        // Returns 0.0 for an empty series.
        var totalValue = 0.0
        dataPoints.forEachIndexed { _, dataPoint ->
            totalValue += dataPoint.y
        }
        return totalValue
    }
}
