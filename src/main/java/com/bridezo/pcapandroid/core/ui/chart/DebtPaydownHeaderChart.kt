package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import android.widget.FrameLayout
import app.helpers.ChartHelper
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources.ResourceIds
import axis.AxisScale
import chart.style.ColorStyle
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.LineDataSeries

class DebtPaydownHeaderChart (context: Context): FrameLayout(context) {

    private val annotatedChartView: HeaderInjectedAnnotatedPCXYChart

    init {
        val header = ChartHeaderView(context).apply {
            // Titles and their info links are set once here; the values on the right are filled in
            // by setData.
            setHeaderTextView(topLeftTextView, TextFormatter.getString(ResourceIds.remaining_debt), TextFormatter.getString(ResourceIds.remaining_debt_info))
            setHeaderTextView(bottomLeftTextView, TextFormatter.getString(ResourceIds.debt_change_this_year), TextFormatter.getString(ResourceIds.debt_change_this_year_info))
        }
        annotatedChartView = HeaderInjectedAnnotatedPCXYChart(context, header)
        annotatedChartView.chart.chart.apply {
            setOnlyRenderFirstLastXAxisLabels(true)
            getxAxis().setScaleType(AxisScale.LINEAR)
            ChartHelper.setNoDataMessage(this)
        }
        addView(annotatedChartView)
    }

    fun setData(remainingDebt: String, ytdDebtChange: String, chartSeries: List<PCDataPoint>) {
        (annotatedChartView.headerOverlay as ChartHeaderView).apply {
            setHeaderTextView(topRightTextView, remainingDebt, null)
            setHeaderTextView(bottomRightTextView, ytdDebtChange, null)
        }
        annotatedChartView.chart.chart.apply {
            // Clears series and resets both axes first, so repeated calls neither stack series nor
            // keep old ranges.
            removeAllDataSeries()
            getxAxis().reset()
            getyAxis().reset()
            // Must follow the y axis reset, or the reset would discard this maximum.
            getyAxis().setMaxValue(100.0, true)
            getxAxis().setLabelFormatter(null)
            val series = LineDataSeries(DebtPaydownHeaderChart::class.simpleName, null, ColorStyle(ThemeColors.getStrokeGray()), null)
            series.addDataPoints(chartSeries)
            addDataSeries(series)
            renderChart()
        }
    }
}
