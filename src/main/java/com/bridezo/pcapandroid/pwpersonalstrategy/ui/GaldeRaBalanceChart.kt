/*
 * Draws one balance series that sums the given account ids over the date range currently selected
 * for the investment range type, on top of an annotated XY chart. initializeChart must run first
 * because it sets the lateinit account list. Each updateData call then clears the series and axes,
 * rebuilds the chart from the managers, renders it and resets the selection if none is shown.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton

import app.helpers.ChartHelper
import app.helpers.DateUtils2
import app.helpers.ThemeColors

class GaldeRaBalanceChart(context: Context, dateRangeButton: PWSmallDateRangeButton) : AnnotatedPCXYChart(context, null, dateRangeButton) {

    /**
     * Set only in initializeChart, so calling updateData before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userAccountIds: List<Long>
    var aggregateBalance = 0.0

    fun initializeChart(userAccountIds: List<Long>,
            aggregateBalance: Double) {
        super.initializeChart(context)
        this.userAccountIds = userAccountIds
        this.aggregateBalance = aggregateBalance
        // Only one data point can be selected at a time.
        chart.setIsMultiSelectionAllowed(false)
    }

    fun updateData() {
        // The colour is set before the series is built because currentValueColor is passed into
        // the series request.
        setCurrentValueColor(ThemeColors.getBlueStrong())
        chart.apply {
            // Clearing first keeps repeated calls from stacking duplicate series or keeping stale
            // axis ranges.
            removeAllDataSeries()
            getyAxis().reset()
            getxAxis().reset()
            val selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(this@GaldeRaBalanceChart.dateRangeType())
            val seriesFullBalance = AccountHistoryManager.getInstance()
                .getAccountBalanceDataSeries(userAccountIds,
                    DateRangeType.INVESTMENT,
                    selectedDateRange,
                    "aggregateBalance",
                    currentValueColor,
                    false)
            // A null series is skipped, but the chart is still rendered.
            if (seriesFullBalance != null) {
                addDataSeries(seriesFullBalance)
            }
            // With no accounts, a no-data message is shown and the x axis is pinned to the
            // selected start and end dates, so the empty chart still spans the chosen range.
            if (userAccountIds.isNotEmpty()) {
                setNoDataForTodayString(null)
            } else {
                ChartHelper.setNoDataTodayMessage(this)
                val startDate = selectedDateRange.getStartDate(true)
                val endDate = selectedDateRange.getEndDate(true)
                getxAxis().setRange(DateUtils2.toMillis(startDate).toDouble(), DateUtils2.toMillis(endDate).toDouble(), true)
            }
            renderChart()

            // When no selected-points annotation exists, the selection handler is called with
            // null.
            if (getAnnotationWithId(ChartHelper.selectedDataPointsKey) == null) {
                xyChartDidSelectDataPoints(this, null)
            }
        }
    }

    /**
     * updateData uses this value to look up the selected range.
     */
    override fun dateRangeType(): DateRangeType {
        return DateRangeType.INVESTMENT
    }

    /**
     * Only stores the value.
     */
    override fun setCurrentValueColor(value: Int) {
        currentValueColor = value
    }
}
