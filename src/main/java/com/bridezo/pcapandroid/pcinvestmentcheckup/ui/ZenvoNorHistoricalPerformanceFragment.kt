/*
 * Draws a two-line chart comparing the historical performance of the user's allocation with the
 * target, one point per year, using `zenvoNor.allocation.historicalAssetClassPerformance` for the
 * data, takeaway and explanation. `populateUI` clears the chart and sets up an x axis that labels
 * only its ends. It then maps the user and target entries to line points, with the year as x and
 * the value as y, and renders. Finally it passes `performanceChart` an empty selection. Series
 * names come from the legend views' current label text.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.Menu
import android.view.View

import app.chart.ChartType
import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources4.ResourceIds

import axis.AxisScale

import collection.DataPointList

import chart.style.StrokeStyle

import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.LineDataSeries

class ZenvoNorHistoricalPerformanceFragment : ICLegendDetailBaseFragment() {
    override fun getTakeaway(): String {
        return zenvoNor.allocation.historicalAssetClassPerformance.takeaway
    }

    override fun getExplanation(): String {
        return zenvoNor.allocation.historicalAssetClassPerformance.explanation
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.historical_performance)
    }

    override fun getActions(): MutableList<ZenvoNorSection.ZenvoNorAction> {
        return zenvoNor.allocation.actions
    }

    override fun populateUI() {
        super.populateUI()
        var chart = performanceChart.chart.chart
        // Removing old series first means a repeated `populateUI` replaces the lines instead of
        // adding duplicates.
        chart.removeAllDataSeries()
        chart.getxAxis().setScaleMode(AxisScale.ONE_TO_ONE)
        // Clearing the explicit values leaves the formatter below as the only source of label
        // text.
        chart.getxAxis().setValues(null)
        // Only the first and last year get a label.
        chart.getxAxis().setLabelFormatter { axis, labelIndex, scalarValue ->
            if (labelIndex == 0 || labelIndex == (zenvoNor.allocation.historicalAssetClassPerformance.data.userSeries.size - 1))
                scalarValue.toLong().toString()
            else
                ""
        }
        // This limit works together with the formatter, which returns an empty string for the
        // indices in between.
        chart.setOnlyRenderFirstLastXAxisLabels(true)

        // The series name is read from the current-allocation legend view, and the same text is
        // read again for each point inside the map below.
        val userSeries = LineDataSeries(
            performanceChart.marketMoverAnnotation.currentLegendView.labelText.text.toString(),
            StrokeStyle(
                ThemeColors.getLinkOrange(),
                StrokeStyle.defaultStrokeWidth(chart.context)
            ),
            null,
            null
        )
        userSeries.addDataPoints(
            zenvoNor.allocation.historicalAssetClassPerformance.data.userSeries.map {
                PCDataPoint(
                    ChartType.LINE,
                    performanceChart.marketMoverAnnotation.currentLegendView.labelText.text.toString(),
                    it.year.toLong(),
                    it.value
                )
            })
        chart.addDataSeries(userSeries)

        val targetSeries = LineDataSeries(
            performanceChart.marketMoverAnnotation.selectedTickerLegendView.labelText.text.toString(),
            StrokeStyle(
                ThemeColors.getPlainSurfaceAlt(),
                StrokeStyle.defaultStrokeWidth(chart.context)
            ),
            null,
            null
        )
        targetSeries.addDataPoints(
            zenvoNor.allocation.historicalAssetClassPerformance.data.targetSeries.map {
                PCDataPoint(
                    ChartType.LINE,
                    performanceChart.marketMoverAnnotation.selectedTickerLegendView.labelText.text.toString(),
                    it.year.toLong(),
                    it.value
                )
            })
        chart.addDataSeries(targetSeries)

        chart.renderChart()
        // Once the lines are rendered, `performanceChart` receives a selection with no points.
        performanceChart.xyChartDidSelectDataPoints(
            performanceChart.chart.chart,
            DataPointList()
        )
    }

    override fun onResume() {
        super.onResume()
        // The title is reapplied on each resume.
        setTitle(getScreenTitle())
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Because `super` runs first, clearing here strips every item the base class added on
        // non-primary builds.
        if (!AppLauncher.isPrimaryBuild()) {
            // Other builds show no menu actions on this screen.
            menu.clear()
        }
    }

    override fun createVisualContentView(): View {
        val chartTitle = TextFormatter.getResourceString(ResourceIds.historical_returns_chart_title)
        // The title is set before `super` builds the visual content.
        this.chartTitle = chartTitle
        return super.createVisualContentView()
    }
}
