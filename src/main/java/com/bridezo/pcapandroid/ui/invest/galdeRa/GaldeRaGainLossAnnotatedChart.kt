/*
 * Shows a year's realized, short-term and long-term gains as three colored legend rows stacked
 * above a bar chart, and keeps those rows in step with chart selection. updateData sums the
 * monthly gains into totals, fills the legends and hands the months to the chart. The view is the
 * chart's delegate, so selecting a month swaps the legends to that month's three values, and an
 * empty selection puts the totals back. The data list, totals and year are shared by both paths,
 * so the selection path always shows what the last updateData stored.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.model.strategy.TaxableGains
import com.bridezo.peacock.chart.Chart
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import java.util.ArrayList
import java.util.Calendar
import tb.ChartUtils
import tb.DateFormatUtils
import tb.DialogUtils
import tb.ResourceStrings
import app.helpers.ThemeColors
import xa.ItemList
import xc.AppContext
import xc.CurrencyFormatter

class GaldeRaGainLossAnnotatedChart (context: Context) : LinearLayout(context), ChartDelegate {
    /**
     * Holds the list from the last updateData call. When it is empty, a cleared selection shows
     * the no-data text instead of totals.
     */
    var data = emptyList<TaxableGains.MonthlyGain>()
    private val shortTermAmount = DefaultTextView(context)
    private val longTermAmount = DefaultTextView(context)
    private val realizedAmount = DefaultTextView(context)
    private val shortTermLegendLabel = DefaultTextView(context)
    private val longTermLegendLabel= DefaultTextView(context)
    private val realizedLegendLabel= DefaultTextView(context)

    val chartView = GaldeRaGainLossChartView(context)
    /**
     * These are sums over data, recomputed on each updateData call and reused when a selection is
     * cleared.
     */
    var totalShortTerm = 0.0
    var totalLongTerm = 0.0
    /**
     * Set from the last month in data. It feeds the legend titles, the chart's x labels and the
     * Calendar built for a selected month.
     */
    private var year = 0
    /**
     * This is declared above init so it is already set when makeLegendView calls updateNoData
     * during construction. Placed below init, it would not yet be assigned at that point.
     */
    val noDataString = ResourceStrings.getResourceString(R.string.data_not_available)

    init {
        val gutter = resources.getDimensionPixelSize(R.dimen.gutter)
        val half_gutter = resources.getDimensionPixelSize(R.dimen.half_gutter)

        orientation = VERTICAL
        // Rows are added in realized, short-term, long-term order, which is also the order of the
        // chart's series colors.
        val realizedView = makeLegendView(ThemeColors.realizedColor() , realizedLegendLabel, realizedAmount)
        realizedView.setPadding(gutter, gutter, gutter, half_gutter)
        addView(realizedView)
        val shortTermView = makeLegendView(ThemeColors.shortTermColor(), shortTermLegendLabel, shortTermAmount)
        shortTermView.setPadding(gutter, 0, gutter , half_gutter)
        addView(shortTermView)
        val longTermView = makeLegendView(ThemeColors.longTermColor(), longTermLegendLabel, longTermAmount)
        longTermView.setPadding(gutter, 0, gutter, gutter)
        addView(longTermView)

        chartView.setDelegate(this)
        // A height of 0 with weight 1 gives the chart all the height left after the three legend
        // rows.
        addView(chartView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Builds one legend row: a square color swatch, then the label, then the amount.
     */
    private fun makeLegendView(color: Int, label: DefaultTextView, amount: DefaultTextView): View {
        val gutter = resources.getDimensionPixelSize(R.dimen.gutter)
        val half_gutter = resources.getDimensionPixelSize(R.dimen.half_gutter)
        val iconSize = resources.getDimension(R.dimen.legend_color_icon_size).toInt()

        val matchWrap = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val wrapWrap = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)

        val ll = LinearLayout(context)
        ll.setPadding(gutter, 0, gutter, gutter)
        ll.orientation = HORIZONTAL
        ll.gravity = Gravity.CENTER_VERTICAL

        val circle = View(ll.context)
        circle.setBackgroundColor(color)
        val circleParams = LinearLayout.LayoutParams(iconSize, iconSize)
        circleParams.setMargins(0, 0, half_gutter, 0)
        ll.addView(circle, circleParams)

        DialogUtils.configureTextView(label)
        DialogUtils.configureTextView(amount)
        label.setTextColor(ThemeColors.getSecondaryTextColor())
        // Weight 1 lets the label take the free width, which pushes the amount to the row's end.
        ll.addView(label, wrapWrap)
        ll.addView(amount, matchWrap)
        // This fills all three legends with the no-data text, not only this row. Rows built later
        // are filled again by the next call.
        updateNoData()
        return ll
    }

    /**
     * A null value shows the no-data text in the secondary color. Otherwise the amount is
     * formatted with two decimals and gets the negative color only below zero, so 0.0 shows in the
     * positive color.
     */
    private fun updateLegendView(label: DefaultTextView, amount: DefaultTextView, text: String, dataPointValue: Double?) {
        label.text = text
        if (dataPointValue == null) {
            amount.text = noDataString
            amount.setTextColor(ThemeColors.getSecondaryTextColor())
        } else {
            amount.text = CurrencyFormatter.formatCurrency(dataPointValue, true, true, true, 2)
            amount.setTextColor( if (dataPointValue < 0) ThemeColors.getNegativeColor() else ThemeColors.getPositiveColor())
        }
    }

    fun updateData(newData: List<TaxableGains.MonthlyGain>) {
        data = newData
        // The totals and chart are cleared here; the year keeps its previous value.
        if (data.isEmpty()) {
            totalLongTerm = 0.0
            totalShortTerm = 0.0
            chartView.updateChart(AppContext.chartSeriesOf(data), year)
            updateNoData()
        } else {
            // The totals are zeroed before summing, so repeated calls do not add onto the previous
            // data's sums.
            totalLongTerm = 0.0
            totalShortTerm = 0.0
            // Example: months with shortTerm 100 and -40 and longTerm 50 and 20 give
            // totalShortTerm 60, totalLongTerm 70 and a realized value of 130.
            data.forEach {
                totalShortTerm += it.shortTerm.toDouble()
                totalLongTerm += it.longTerm.toDouble()
                year = it.year
            }

            var combined = totalLongTerm + totalShortTerm
            var title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_realized_legend, year.toString())
            updateLegendView(realizedLegendLabel, realizedAmount, title, combined)

            title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_shortterm_legend, year.toString())
            updateLegendView(shortTermLegendLabel, shortTermAmount, title, totalShortTerm)

            title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_longterm_legend, year.toString())
            updateLegendView(longTermLegendLabel, longTermAmount, title, totalLongTerm)

            chartView.updateChart(AppContext.chartSeriesOf(data), year)
        }
    }

    fun updateNoData() {
        var title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_realized_legend, noDataString)
        updateLegendView(realizedLegendLabel, realizedAmount, title, null)
        title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_shortterm_legend, noDataString)
        updateLegendView(shortTermLegendLabel, shortTermAmount, title, null)
        title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_longterm_legend, noDataString)
        updateLegendView(longTermLegendLabel, longTermAmount, title, null)
    }

    override fun xyChartDidFinishRender(chart: Chart?) { }

    override fun xyChartDidSelectDataPoints(chart: Chart?, dataPoints: ItemList<PCDataPoint>?) {
        // With nothing selected, the annotation is removed and the legend goes back to the year
        // totals, or to the no-data text when there is no data.
        if (dataPoints == null || dataPoints.isEmpty()) {
            chartView.removeAnnotationWithId(ChartUtils.ANNOTATION_ID, true)
            if (data.isEmpty()) {
                updateNoData()
                return
            }

            val combined = totalShortTerm + totalLongTerm
            var title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_realized_legend, year.toString())
            updateLegendView(realizedLegendLabel, realizedAmount, title, combined)

            title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_shortterm_legend, year.toString())
            updateLegendView(shortTermLegendLabel, shortTermAmount, title, totalShortTerm)

            title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_longterm_legend, year.toString())
            updateLegendView(longTermLegendLabel, longTermAmount, title, totalLongTerm)
        } else {
            val tempCalendar = Calendar.getInstance()
            // Calendar months are 0-based and the day is set to 1, so an x of 2 gives March of
            // year. Only the month abbreviation and the year reach the titles.
            tempCalendar[year, dataPoints[0].x.toInt()] = 1
            val s = DateFormatUtils.convertDateToFormattedString(tempCalendar.time, "MMM", false)
            var title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_realized_legend, "$s $year")
            // Points are read as realized, short-term, long-term, so the selection must hold at
            // least three points in the chart's series order.
            updateLegendView(realizedLegendLabel, realizedAmount, title, dataPoints[0].y)

            title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_shortterm_legend, "$s $year")
            updateLegendView(shortTermLegendLabel, shortTermAmount, title, dataPoints[1].y)

            title = ResourceStrings.getResourceString(R.string.personal_strategy_gain_loss_longterm_legend, "$s $year")
            updateLegendView(longTermLegendLabel, longTermAmount, title, dataPoints[2].y)

            // Places the annotation at the selected month's x. The empty-selection branch removes
            // it again by the same id.
            ChartUtils.showAnnotation(chartView, dataPoints[0].x, ArrayList())
        }
    }
}
