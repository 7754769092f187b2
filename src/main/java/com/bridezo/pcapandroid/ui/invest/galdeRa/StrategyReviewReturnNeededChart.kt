/*
 * Shows a vertical card of two label and value pairs above a filled area chart, all built once and
 * stacked in the init block. setData is the only entry point: showWithdrawal picks which label
 * pair and which bottom-value colour apply, both numbers are formatted, and the chart's single
 * series is rebuilt from the point list and re-rendered. The view also acts as the x-axis label
 * provider for its own chart, so the chart calls back into axisDataLabelText whenever it draws
 * labels.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.LinearLayout

import axis.AxisInfo
import axis.AxisLabelProvider
import axis.AxisLabelStyle

import fill.SolidFill

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.FilledDataSeries

import tb.DialogUtils
import tb.ResourceStrings
import app.helpers.ThemeColors

import xc.CurrencyFormatter
import ub.DimensionUtils

class StrategyReviewReturnNeededChart(context: Context) : LinearLayout(context), AxisLabelProvider {

    /**
     * Gutter size in pixels, used as the side inset of every text row and as the top gap of the
     * chart.
     */
    private val mPadding = resources.getDimensionPixelSize(R.dimen.gutter)

    private val mTopLabel = DefaultTextView(context).apply {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setPadding(mPadding, 0, mPadding, 0)
        DialogUtils.applyLabelStyle(this)
        setTextColor(ThemeColors.labelTextColor())
        // Together with LinkMovementMethod, this lets the link spans in the label text set by
        // setData react to taps.
        isClickable = true
        movementMethod = LinkMovementMethod.getInstance()
    }

    private val mTopValue = DefaultTextView(context).apply {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        DialogUtils.applyValueStyle(this)
        setTextColor(ThemeColors.primaryColor())
        // Half padding on top keeps each value close to the label above it.
        setPadding(mPadding, mPadding / 2, mPadding, 0)
    }

    private val mBottomLabel = DefaultTextView(context).apply {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Full top padding separates the bottom pair from the top pair.
        setPadding(mPadding, mPadding, mPadding, 0)
        DialogUtils.applyLabelStyle(this)
        setTextColor(ThemeColors.labelTextColor())
        isClickable = true
        movementMethod = LinkMovementMethod.getInstance()
    }

    private val mBottomValue = DefaultTextView(context).apply {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        DialogUtils.applyValueStyle(this)
        // No colour is set here because setData picks it by mode.
        setPadding(mPadding, mPadding / 2, mPadding, 0)
    }

    private val mChartView = DefaultPCXYChart(context).apply {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(context, 160)
        )
        setPadding(0, mPadding, 0, 0)
        setOnlyRenderFirstLastXAxisLabels(true)
        getyAxis().setLabelStyle(AxisLabelStyle.NONE)
        getyAxis().setLabelFormatter(null)
        // Inside apply, plain this is the chart, so the qualified this is needed to pass this view
        // as the label provider.
        getxAxis().setLabelProvider(this@StrategyReviewReturnNeededChart)
    }

    /**
     * The add order is the on-screen order from top to bottom.
     */
    init {
        orientation = VERTICAL
        addView(mTopLabel)
        addView(mTopValue)
        addView(mBottomLabel)
        addView(mBottomValue)
        addView(mChartView)
    }

    fun setData(data: SRRNChartData?) {
        // A null argument leaves whatever was shown before untouched.
        if (data == null) {
            return
        }

        mTopLabel.text = when (data.showWithdrawal) {
            true -> ResourceStrings.infoLinkText(context, ResourceStrings.getResourceString(R.string.strategy_review_portfolio_balance) + " *", ResourceStrings.getResourceString(R.string.strategy_review_portfolio_balance_info))
            false -> ResourceStrings.infoLinkText(context, ResourceStrings.getResourceString(R.string.strategy_review_retirement_amount_needed) + " *", ResourceStrings.getResourceString(R.string.strategy_review_retirement_amount_needed_info))
        }
        // Whole currency units with zero decimal places.
        mTopValue.text = CurrencyFormatter.formatCurrency(data.topValue, true, false, true, 0)

        mBottomLabel.text = when (data.showWithdrawal) {
            true -> ResourceStrings.infoLinkText(context, ResourceStrings.getResourceString(R.string.strategy_review_expected_withdrawal_rate) + " *", ResourceStrings.getResourceString(R.string.strategy_review_expected_withdrawal_rate_info))
            false -> ResourceStrings.infoLinkText(context, ResourceStrings.getResourceString(R.string.strategy_review_return_needed) + " *", ResourceStrings.getResourceString(R.string.strategy_review_return_needed_info))
        }
        // Percent with two decimal places.
        mBottomValue.text = CurrencyFormatter.formatPercent(data.bottomValue, true, false, 2)
        mBottomValue.setTextColor(when (data.showWithdrawal) {
            true -> ThemeColors.withdrawalRateColor()
            false -> ThemeColors.returnNeededColor()
        })

        // Clearing first keeps repeated setData calls from stacking series on top of each other.
        mChartView.removeAllDataSeries()
        mChartView.addDataSeries(
                FilledDataSeries(
                        SRRNChartData.RETURN_NEEDED_SERIES_ID,
                        null,
                        SolidFill(ThemeColors.primaryColor()),
                        null
                ).apply {
                    // Points are added in list order, and an empty list gives an empty series.
                    data.chartData.forEach {
                        addDataPoint(it)
                    }
                }
        )

        mChartView.renderChart()
    }

    // Only the first and last x-axis labels show the age
    override fun axisDataLabelText(axisInfo: AxisInfo?, i: Int, age: Double): String {
        // With labelCount 5, only indexes 0 and 4 get a label, so an age of 64.9 at index 4 shows
        // as 64 because toInt truncates. If axisInfo is null, the last index works out to -1, so
        // only index 0 is labelled.
        return when (i) {
            0, ((axisInfo?.labelCount() ?: 0L) - 1L).toInt() -> ResourceStrings.getResourceString(R.string.age_x, age.toInt())
            else -> ""
        }
    }

    /**
     * Holds the values for one render, where showWithdrawal selects the withdrawal-rate wording
     * and colour instead of the return-needed ones.
     */
    data class SRRNChartData(
            val topValue: Double,
            val bottomValue: Double,
            val chartData: List<PCDataPoint>,
            val showWithdrawal: Boolean
    ) {
        companion object {
            const val RETURN_NEEDED_SERIES_ID = "RETURN_NEEDED_ID"
        }
    }
}
