/*
 * Draws a grouped bar chart of projected balances for the user's allocation and for the target,
 * under a median scenario and an unfavorable scenario, all read from
 * `zenvoNor.allocation.monteCarlo`. The takeaway, explanation and actions shown with the chart
 * come from that same section. `populateUI` rebuilds the chart from scratch on each call: it
 * clears old series, fixes the y range, labels the two x slots, adds one bar series per side,
 * renders, and then hands `performanceChart` an empty selection. Series names are copied from the
 * legend views' current text, so those views must already hold their labels when `populateUI`
 * runs.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.Menu
import android.view.View

import app.chart.ChartType
import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources4.ResourceIds

import collection.DataPointList

import chart.style.ColorStyle
import chart.style.LabelMode

import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries

class ZenvoNorFutureProjectionsFragment : ICLegendDetailBaseFragment() {
    override fun getTakeaway(): String {
        // Whitespace around the takeaway is trimmed, while the explanation below is returned as
        // stored.
        return zenvoNor.allocation.monteCarlo.takeaway.trim()
    }

    override fun getExplanation(): String {
        return zenvoNor.allocation.monteCarlo.explanation
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.future_projections)
    }

    override fun getActions(): MutableList<ZenvoNorSection.ZenvoNorAction> {
        return zenvoNor.allocation.actions
    }
    override fun setupUI() {
        super.setupUI()
        performanceChart.chart.delegate = null
        performanceChart.setAutoSelectFirstData(true)
    }

    override fun populateUI() {
        super.populateUI()
        // These label texts are used both as series names and as the name on every data point, so
        // the bars carry whatever the legend shows at this moment.
        var userLabel = performanceChart.marketMoverAnnotation.getCurrentLegendView()
            .labelText.text.toString()
        var targetLabel =
            performanceChart.marketMoverAnnotation.getSelectedTickerLegendView().labelText.text
                .toString()
        var chart = performanceChart.chart.chart

        // Clearing first keeps repeated `populateUI` calls from stacking a second set of bars on
        // the old ones.
        chart.removeAllDataSeries()
        chart.getyAxis().setRange(1000.0, 0.0, true)
        // With no explicit x values, the label text comes only from the formatter below.
        chart.getxAxis().setValues(null)
        // Index 0 is labelled as the median scenario, and every other index as the
        // ten-percent-worst outcome, matching the x positions 0 and 1 used by the data points
        // below.
        chart.getxAxis().setLabelFormatter { axis, labelIndex, value ->
            val strRes =
                if (labelIndex == 0) ResourceIds.median_scenario else ResourceIds.ten_pct_worst_outcome
            TextFormatter.getResourceString(strRes)
        }

        val userBars = BarSeries(
            userLabel,
            null,
            ColorStyle(ThemeColors.getLinkOrange()),
            null
        )
        userBars.setRoundedCorners(LabelMode.CORNER_VALUE)
        userBars.setRoundedCornerRadius(DefaultPCXYChart.defaultRoundedCornerRadius(chart.context).toFloat())
        // Each series holds exactly two points: x 0 takes the median scenario balance and x 1
        // takes the unfavorable scenario balance.
        userBars.addDataPoints(
            listOf<PCDataPoint>(
                PCDataPoint(
                    ChartType.BAR,
                    userLabel,
                    0,
                    zenvoNor.allocation.monteCarlo.data.medianScenario.userBalance
                ),
                PCDataPoint(
                    ChartType.BAR,
                    userLabel,
                    1,
                    zenvoNor.allocation.monteCarlo.data.unfavorableScenario.userBalance
                ),
            )
        )
        chart.addDataSeries(userBars)

        // The target series mirrors the user series point for point and differs only in its name
        // and color.
        val targetBars =
            BarSeries(targetLabel, null, ColorStyle(ThemeColors.getPlainSurfaceAlt()), null)
        targetBars.setRoundedCorners(LabelMode.CORNER_VALUE)
        targetBars.setRoundedCornerRadius(DefaultPCXYChart.defaultRoundedCornerRadius(chart.context).toFloat())
        targetBars.addDataPoints(
            listOf<PCDataPoint>(
                PCDataPoint(
                    ChartType.BAR,
                    targetLabel,
                    0,
                    zenvoNor.allocation.monteCarlo.data.medianScenario.targetBalance
                ),
                PCDataPoint(
                    ChartType.BAR,
                    targetLabel,
                    1,
                    zenvoNor.allocation.monteCarlo.data.unfavorableScenario.targetBalance
                ),
            )
        )
        chart.addDataSeries(targetBars)

        chart.renderChart()
        // After rendering, `performanceChart` is handed a selection with no data points.
        performanceChart.xyChartDidSelectDataPoints(
            performanceChart.chart.chart,
            DataPointList()
        )
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, not only when the view is first created.
        setTitle(getScreenTitle())
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The check runs after `super`, so on non-primary builds `clear` removes whatever the base
        // class put in the menu.
        if (!AppLauncher.isPrimaryBuild()) {
            // Other builds show no menu actions on this screen.
            menu.clear()
        }
    }

    override fun createVisualContentView(): View {
        val chartTitle = TextFormatter.getResourceString(ResourceIds.future_projections_chart_title)
        // The title is stored before delegating to `super`, so it is already in place while the
        // base class builds the view.
        this.chartTitle = chartTitle
        return super.createVisualContentView()
    }
}
