/*
 * Vertical strategy-review panel showing a top label with a currency value, a bottom label with a
 * percentage value, and a 160dp line chart. The init block creates all five child views once and
 * adds them in that order. setData fills them from an SRRNChartData, choosing the withdrawal or
 * the amount-needed/return-needed label pair from showWithdrawal and replacing the chart's single
 * line series. The view also acts as the x-axis label formatter, so only the first and last x
 * points get an age caption.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.LineDataSeries

import app.resources2.StringResourceIds

import app.core.ViewUtils2
import app.core.NumberFormatUtils

import axis.AxisLabelFormatter
import axis.ChartAxis
import axis.LabelPosition

import chart.style.ColorStyle

import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors

class StrategyReviewReturnNeededChart(context: Context) : LinearLayout(context),
    AxisLabelFormatter {
    private val mTopValue: DefaultTextView
    private val mTopLabel: DefaultTextView
    private val mBottomValue: DefaultTextView
    private val mBottomLabel: DefaultTextView
    /**
     * Base spacing unit, used as horizontal padding on all four text views; half of it becomes the
     * top padding of the two values.
     */
    private val mPadding: Int

    private var mChartView: DefaultPCXYChart


    init {
        mPadding = Dimens.getBaseUnit(context)

        mTopLabel = DefaultTextView(context)
        val topLabelParms = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mTopLabel.layoutParams = topLabelParms
        mTopLabel.setPadding(mPadding, 0, mPadding, 0)
        TextStyles.styleCaptionAdaptiveBottom(mTopLabel)
        mTopLabel.setTextColor(ThemeColors.getHeaderTint())
        mTopLabel.isClickable = true
        // LinkMovementMethod lets links in the label text set by setData respond to taps.
        mTopLabel.movementMethod = LinkMovementMethod.getInstance()

        mTopValue = DefaultTextView(context)
        val topValParms = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mTopValue.layoutParams = topValParms
        TextStyles.styleTitleBoldAccent(mTopValue)
        // The top value keeps this colour in every mode, while the bottom value's colour is chosen
        // in setData.
        mTopValue.setTextColor(ThemeColors.getBlueStrong())
        mTopValue.setPadding(mPadding, mPadding / 2, mPadding, 0)


        mBottomLabel = DefaultTextView(context)
        val bottomLabelParms = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mBottomLabel.layoutParams = bottomLabelParms
        mBottomLabel.setPadding(mPadding, mPadding, mPadding, 0)
        TextStyles.styleCaptionAdaptiveBottom(mBottomLabel)
        mBottomLabel.setTextColor(ThemeColors.getHeaderTint())
        mBottomLabel.isClickable = true
        mBottomLabel.movementMethod =
            LinkMovementMethod.getInstance()

        mBottomValue = DefaultTextView(context)
        val bottomValParms = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mBottomValue.layoutParams = bottomValParms
        TextStyles.styleTitleBoldAccent(mBottomValue)
        mBottomValue.setPadding(mPadding, mPadding / 2, mPadding, 0)


        // Fixed 160dp height converted to pixels; the top padding separates the chart from the
        // bottom value.
        mChartView = DefaultPCXYChart(context)
        val chartParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            ViewUtils2.dpToPxInt(context, 160)
        )
        mChartView.layoutParams = chartParams
        mChartView.setPadding(0, mPadding, 0, 0)
        mChartView.setOnlyRenderFirstLastXAxisLabels(true)
        // Hides the y-axis labels and grid, so only the line and the x-axis captions remain.
        mChartView.getyAxis().labelPlacement = LabelPosition.NONE
        mChartView.getyAxis().majorGridStyle = null
        // Routes x-axis label text through axisDataLabelText below.
        mChartView.getxAxis().labelFormatter = this


        orientation = VERTICAL
        addView(mTopLabel)
        addView(mTopValue)
        addView(mBottomLabel)
        addView(mBottomValue)
        addView(mChartView)
    }

    /**
     * topValue is shown as currency, bottomValue as a percentage, and chartData becomes the
     * chart's only line series. showWithdrawal swaps both labels to the withdrawal wording and
     * changes the bottom value's colour.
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

    fun setData(data: SRRNChartData?) {
        // Null data returns early, so every view keeps whatever it showed before.
        if (data == null) return

        val isWithdrawal = data.showWithdrawal
        // Each label is an icon link whose title gets " *" appended, paired with a matching info
        // string.
        mTopLabel.text = if (isWithdrawal) {
            TextFormatter.buildDefaultIconLink(
                context,
                TextFormatter.getString(StringResourceIds.strategy_review_portfolio_balance) + " *",
                TextFormatter.getString(StringResourceIds.strategy_review_portfolio_balance_info)
            )
        } else {
            TextFormatter.buildDefaultIconLink(
                context,
                TextFormatter.getString(StringResourceIds.strategy_review_retirement_amount_needed) + " *",
                TextFormatter.getString(StringResourceIds.strategy_review_retirement_amount_needed_info)
            )
        }

        mTopValue.text = NumberFormatUtils.formatCurrency(data.topValue, true, false, true, 0)

        mBottomLabel.text = if (isWithdrawal) {
            TextFormatter.buildDefaultIconLink(
                context,
                TextFormatter.getString(StringResourceIds.strategy_review_expected_withdrawal_rate) + " *",
                TextFormatter.getString(StringResourceIds.strategy_review_expected_withdrawal_rate_info)
            )
        } else {
            TextFormatter.buildDefaultIconLink(
                context,
                TextFormatter.getString(StringResourceIds.strategy_review_return_needed) + " *",
                TextFormatter.getString(StringResourceIds.strategy_review_return_needed_info)
            )
        }

        mBottomValue.text = NumberFormatUtils.formatPercent(data.bottomValue, true, false, 2)
        // Unlike the top value, the bottom value's colour depends on the mode.
        mBottomValue.setTextColor(if (isWithdrawal) ThemeColors.getSubtleSurface() else ThemeColors.getPrimaryBlueGlow())

        // Clearing first makes repeated setData calls replace the line instead of stacking another
        // series with the same id.
        mChartView.removeAllDataSeries()

        val lineDataSeries = LineDataSeries(
            SRRNChartData.RETURN_NEEDED_SERIES_ID,
            null,
            ColorStyle(ThemeColors.getBlueStrong()),
            null
        )
        // Points are added in list order; an empty list still adds and renders a series with no
        // points.
        data.chartData.forEach{ lineDataSeries.addDataPoint(it)}
        mChartView.addDataSeries(lineDataSeries)
        mChartView.renderChart()

    }

    // Only the first and last x-axis labels get an age caption
    override fun axisDataLabelText(axis: ChartAxis?, index: Int, value: Double): String {
        // dataCount is a Long, and a null axis counts as 0, giving an end index of -1 so that only
        // index 0 is labelled. With 30 points the end index is 29, so indices 0 and 29 are
        // captioned and every other index returns an empty string.
        val DATA_POINT_END_INDEX = (axis?.dataCount ?: 0L) - 1L
        // value.toInt() truncates the age toward zero, so 65.9 is shown as 65.
        return if (index == 0 || index == DATA_POINT_END_INDEX.toInt()) TextFormatter.getFormattedString(
            StringResourceIds.age_x,
            value.toInt()
        ) else ""
    }
}
