/*
 * Shows a chart whose percent readouts for selected points appear in a floating annotation panel
 * instead of the header overlay. The init block builds that panel hidden and makes this class the
 * delegate of the inner chart view, so selection and render events arrive here first. Each event
 * is forwarded to `chart`, and the panel's date and values are then filled from the selected
 * points. A second delegate on `chart` switches between the header and the panel depending on
 * whether the selection is empty and on `isHoldingsChart`.
 */
package com.bridezo.pcapandroid.core.ui.tablet.chart

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import collection.DataPointList

import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedAnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsAnnotationsContainer
import com.bridezo.peacock.chart.XyChartView
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.plot.datapoint.PCDataPoint

import app.core.NumberFormatUtils

import app.helpers.ThemeColors

open class AccountDetailsChart(context: Context, headerOverlay: View) : HeaderInjectedAnnotatedPCXYChart(context, headerOverlay), ChartDelegate {

    val marketMoverAnnotation: MarketMoverHoldingsAnnotationsContainer
    /**
     * Public flag, false by default; it is read only in the visibility callback, so changing it
     * takes effect at the next selection change.
     */
    var isHoldingsChart: Boolean = false

    init {
        val marketMoverAnnotation = MarketMoverHoldingsAnnotationsContainer(context)
        // The "+0.0%" texts in header tint are placeholders shown until the first selection
        // overwrites them.
        marketMoverAnnotation.showOrHideRows(true, false, true)
        marketMoverAnnotation.updateCurrentValue("+0.0%", ThemeColors.getHeaderTint())
        marketMoverAnnotation.updateSelectedTickerValue("+0.0%", ThemeColors.getHeaderTint())
        marketMoverAnnotation.setBackgroundColor(ThemeColors.getSubtleTint())
        marketMoverAnnotation.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marketMoverAnnotation.currentLegendView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marketMoverAnnotation.currentValueLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marketMoverAnnotation.currentValueRow.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        this.marketMoverAnnotation = marketMoverAnnotation
        addView(marketMoverAnnotation)
        // The panel starts hidden and becomes visible only after a non-empty selection on a
        // holdings chart.
        marketMoverAnnotation.visibility = View.GONE

        // This replaces the inner chart's delegate, so both overrides below forward their event to
        // `chart` to keep its own handling.
        chart.chart.delegate = this

        // While points are selected the header is hidden; holdings charts show the annotation instead
        chart.delegate = com.bridezo.pcapandroid.core.ui.chart.AnnotatedPCXYChart.AnnotatedPCXYChartDelegate { dataPointList ->
            val isEmpty = dataPointList.isNullOrEmpty()
            headerOverlay.visibility = if (isEmpty) View.VISIBLE else View.GONE
            marketMoverAnnotation.visibility = if (isHoldingsChart && !isEmpty)  View.VISIBLE else View.GONE
        }
    }

    override fun xyChartDidSelectDataPoints(chartView: XyChartView?, dataPoints: DataPointList<PCDataPoint>?) {
        chart.xyChartDidSelectDataPoints(chartView, dataPoints)
        // The third flag is true only when two or more points are selected, which is the same
        // condition that fills the second value below.
        marketMoverAnnotation.showOrHideRows(true, false, dataPoints!!.size > 1)

        // The date is read only after the selection has been forwarded to `chart`, so it reflects
        // any change `chart` made to the header label.
        marketMoverAnnotation.updateCurrentDate(chart.header.currentDateLabel.text.toString())
        if(dataPoints.size > 0) {
            val value = dataPoints[0].getY()
            marketMoverAnnotation.updateCurrentValue(
                NumberFormatUtils.formatPercent(value,
                true,
                true, 1),
                ThemeColors.shadeBySign(value, 1.0f)
            )
        }

        // The second point feeds the ticker row; with a single point that row keeps whatever text
        // it last had.
        if(dataPoints.size > 1) {
            val value: Double = dataPoints[1].getY()
            marketMoverAnnotation.updateSelectedTickerValue(
                NumberFormatUtils.formatPercent(value,
                true,
                true, 1),
                ThemeColors.shadeBySign(value, 1.0f)
            )
        }
    }

    override fun xyChartDidFinishRender(chartView: XyChartView?) {
        chart.xyChartDidFinishRender(chartView)
    }
}
