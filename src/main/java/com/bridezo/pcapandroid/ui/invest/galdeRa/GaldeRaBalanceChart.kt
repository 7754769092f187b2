/*
 * Draws the aggregate balance history of a set of accounts as a single-selection XY chart over the
 * date range currently selected for investments. initializeChart must run first, because
 * updateData reads the lateinit account list. Each updateData call rebuilds the chart from
 * scratch: it clears the series and axes, fetches one balance series and renders. With no
 * accounts, the chart shows its no-data state but keeps the x axis spanning the selected range.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import com.bridezo.pcapandroid.core.manager.AccountHistoryManager
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedPCXYChart
import com.bridezo.peacock.plot.dataseries.DataSeries2
import tb.ChartUtils
import tb.DateFormatUtils
import app.helpers.DateRange
import app.helpers.ThemeColors
import java.util.Date

class GaldeRaBalanceChart(context: Context) : AnnotatedPCXYChart(context) {
    override fun dateRangeType(): DateRangeType {
        // updateData uses this type to look up the selected date range.
        return DateRangeType.INVESTMENT
    }

    private lateinit var userAccountIds: List<Long>
    private var aggregateBalance: Double = 0.0

    /**
     * Initializes the chart and stores the accounts and aggregate balance it shows.
     */
    fun initializeChart(userAccountIds: List<Long>, aggregateBalance: Double) {
        super.initializeChart(context)
        this.userAccountIds = userAccountIds
        this.aggregateBalance = aggregateBalance

        chart.setIsMultiSelectionAllowed(false)
    }

    /**
     * Updates the chart with latest data.
     */
    fun updateData() {
        setCurrentValueColor(ThemeColors.getCurrentValueColor())

        val dateRangeType = dateRangeType()

        // Clearing the series and both axes first stops repeated updates from stacking old series
        // or keeping stale axis bounds.
        chart.removeAllDataSeries()

        chart.getyAxis().reset()

        chart.getxAxis().reset()

        val dateRange: DateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType)
        val accountHistoryManager: AccountHistoryManager = AccountHistoryManager.getInstance()

        // Add balance series
        val balanceDataSeries: DataSeries2? = accountHistoryManager.getAccountBalanceDataSeries(
            userAccountIds, DateRangeType.INVESTMENT, dateRange, "aggregateBalance",
            currentValueColor, false
        )
        // A null series is skipped, and the chart then renders with no balance data.
        if (balanceDataSeries != null) {
            chart.addDataSeries(balanceDataSeries)
        }

        // Clear any errors
        if (userAccountIds.size > 0) {
            chart.setNoDataForTodayString(null)
        } else {
            ChartUtils.showNoData(chart)
            val startDate: Date? = dateRange.getStartDate(true)
            val endDate: Date? = dateRange.getEndDate(true)
            // Sets the x axis to the selected range's bounds so the empty chart still spans the
            // chosen period.
            chart.getxAxis().setRange(
                DateFormatUtils.toAxisValue(startDate),
                DateFormatUtils.toAxisValue(endDate), true
            )
        }

        // Render
        chart.renderChart()

        // If no point is selected, update the selection
        if (chart.getAnnotationWithId(ChartUtils.SELECTION_ANNOTATION_ID) == null) {
            // Calls the chart's own selection callback with no points, so the selection-driven
            // state is refreshed even when nothing is selected.
            xyChartDidSelectDataPoints(chart, null)
        }
    }

    fun getAggregateBalance(): Double {
        return aggregateBalance
    }

    fun setAggregateBalance(aggregateBalance: Double) {
        this.aggregateBalance = aggregateBalance
    }

    override fun setCurrentValueColor(currentValueColor: Int) {
        // Only stores the color; updateData sets it before building the series and passes it to
        // getAccountBalanceDataSeries.
        this.currentValueColor = currentValueColor
    }
}
