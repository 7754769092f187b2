/*
 * Draws a ring chart of either the spending or the income breakdown, with a caption and a currency
 * total centered inside it. A caller passes the data to updateData, which clears the chart, keeps
 * or switches currentType, then hands off to renderSpending or renderIncome. Each of these turns
 * every amount into a percentage of its sum, adds one series per amount through makeSeries,
 * renders the chart, and writes the caption and total into the two text views. The chart and the
 * text column are built once in init and reused on every update.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal.PCSWDeepDiveData
import com.bridezo.peacock.chart.RadialBarChart
import com.bridezo.peacock.plot.dataseries.CircleSeries
import app.helpers.ColorPalette
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources.ResourceIds
import chart.style.ColorStyle
import app.core.NumberFormatUtils
import app.core.ViewUtils2

class PCSWDeepDiveChart(context: Context) : FrameLayout(context) {

    /**
     * Selects which breakdown updateData draws; the choice stays in currentType between calls.
     */
    enum class ChartType {
        CHART_SPENDING,
        CHART_INCOME,
    }

    var chartView: RadialBarChart
    var label: TextView
    var value: TextView

    /**
     * Width in pixels of every series ring: 48dp converted for this screen's density, passed to
     * setBarWidth in makeSeries.
     */
    val ringThickness = ViewUtils2.dpToPxInt(context, 48)

    /**
     * Used when updateData gets no type, so a refresh without a type redraws the last breakdown;
     * starts as spending.
     */
    var currentType = ChartType.CHART_SPENDING

    init {
        // Ring chart
        chartView = RadialBarChart(context).apply {
            // Added first, so the text column added later is drawn on top of the ring.
            this@PCSWDeepDiveChart.addView(this)
        }

        // Label / value
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            label = DefaultTextView(context).apply {
                TextStyles.styleSubtitleAccent(this)
                setTextColor(ThemeColors.getHoverShade())
                addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            value = DefaultTextView(context).apply {
                TextStyles.styleTitleBoldPrimary(this)
                addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            // Fills the whole frame and centers its children, so the caption and total sit in the
            // middle of the ring.
            this@PCSWDeepDiveChart.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Wraps one percentage in its own series; every series gets the same stack group id and the
     * same ring width.
     */
    fun makeSeries(dataValue: Double, color: Int) = CircleSeries(
        "Series",
        null,
        ColorStyle(color),
        null
    ).also {
        it.stackGroupSeriesId = "Group"
        it.addValue(dataValue)
        it.setBarWidth(ringThickness.toFloat())
    }

    fun renderIncome(data: PCSWDeepDiveData) {
        val colors = ColorPalette.colorChartPaletteBlue
        val total = data.eventsIncome + data.taxableWidthdrawal + data.taxDeferredWithdrawal +
            data.taxFreeWithdrawal + data.educationWithdrawal
        // One percent of the sum, so dividing an amount by it gives that amount's share out of
        // 100; e.g. a total of 4000 gives 40, and 1000 of income becomes 25.
        val percent = total / 100.0
        // The order of the series sets each one's color index: events, education, taxable,
        // tax-deferred, tax-free.
        chartView.addDataSeries(makeSeries(data.eventsIncome / percent, colors[0]))
        chartView.addDataSeries(makeSeries(data.educationWithdrawal / percent, colors[1]))
        chartView.addDataSeries(makeSeries(data.taxableWidthdrawal / percent, colors[2]))
        chartView.addDataSeries(makeSeries(data.taxDeferredWithdrawal / percent, colors[3]))
        chartView.addDataSeries(makeSeries(data.taxFreeWithdrawal / percent, colors[4]))
        chartView.renderChart()

        label.text = TextFormatter.getResourceString(ResourceIds.sw_deep_dive_income_label)
        value.text = NumberFormatUtils.formatCurrency(total, true, false, 0)
    }

    fun renderSpending(data: PCSWDeepDiveData) {
        val colors = ColorPalette.colorChartPaletteCool
        val total = data.spendingGoal + data.federalTaxes + data.stateTaxes + data.gainsAndDividendsTaxes
        // Same scaling as renderIncome: a goal of 1500 with taxes of 300, 150 and 50 gives a total
        // of 2000 and a percent of 20, so the shares are 75, 15, 7.5 and 2.5.
        val percent = total / 100.0

        chartView.addDataSeries(makeSeries(data.spendingGoal / percent, colors[0]))
        chartView.addDataSeries(makeSeries(data.federalTaxes / percent, colors[1]))
        chartView.addDataSeries(makeSeries(data.stateTaxes / percent, colors[2]))
        chartView.addDataSeries(makeSeries(data.gainsAndDividendsTaxes / percent, colors[3]))

        chartView.renderChart()

        label.text = TextFormatter.getResourceString(ResourceIds.sw_deep_dive_spending_label)
        // The sum is negated before formatting, so spending is shown as an outgoing amount.
        value.text = NumberFormatUtils.formatCurrency(-total, true, false, 0)
    }

    fun updateData(data: PCSWDeepDiveData, currentType: ChartType? = null) {
        // Both render methods only add series, so clearing them here keeps old slices from piling
        // up over repeated calls.
        chartView.removeAllDataSeries()
        chartView.axis.reset()
        chartView.stackBarSeries = true

        // A null argument keeps the previous type.
        this.currentType = currentType ?: this.currentType

        when (this.currentType) {
            ChartType.CHART_SPENDING -> renderSpending(data)
            ChartType.CHART_INCOME -> renderIncome(data)
        }
    }
}
