/*
 * Hosts a PCSWBreakdownBarSeries and draws it inside its padded content area. updateChart builds a
 * new series, derives pixels per unit from the maximum width and value, and requests layout.
 * onMeasure then fits the width to the bars when the parent allows AT_MOST, and onDraw renders
 * with the stored factor.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import com.bridezo.peacock.plot.datapoint.PCDataPoint

class PCSWBreakdownBarView(context: Context) : View(context) {

    var dataSeries: PCSWBreakdownBarSeries? = null
    /**
     * Pixels per data unit; stays 1.0 until updateChart runs.
     */
    var scalingFactor: Double = 1.0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = width.toFloat() - paddingRight
        val bottom = height.toFloat() - paddingBottom
        render(canvas, RectF(left, top, right, bottom), scalingFactor)
    }

    fun updateChart(list: List<PCDataPoint>, maxBarValue: Double, maxBarWidth: Double) {
        val dataSeries = PCSWBreakdownBarSeries("Breakdown")
        dataSeries.maxBarWidth = maxBarWidth
        dataSeries.maxBarValue = maxBarValue
        dataSeries.addDataPoints(list.toCollection(ArrayList()))
        // Example: maxBarWidth 300, padding 10 on each side and maxBarValue 1000 give (300 - 20) /
        // 1000 = 0.28, so a bar worth the maximum value exactly fills the unpadded width.
        scalingFactor = (dataSeries.maxBarWidth.toDouble() - (paddingLeft.toDouble() + paddingRight.toDouble())) / dataSeries.maxBarValue
        this.dataSeries = dataSeries
        // Layout is requested because the measured width depends on the new series total.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dataSeries = dataSeries
        if (dataSeries != null) {
            // Under AT_MOST the view shrinks to its bars: a total of 500 at factor 0.28 gives 140
            // plus padding, so 160. The height takes the spec size. Other modes and a missing
            // series fall back to default measuring.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                val totalValue = dataSeries.calculateTotalBarValue().times(scalingFactor).toInt()
                val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
                setMeasuredDimension(totalValue + paddingLeft + paddingRight, measuredHeight)
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun render(canvas: Canvas, rect: RectF, scalingFactor: Double) {
        dataSeries?.render(canvas, rect, scalingFactor)
    }
}
