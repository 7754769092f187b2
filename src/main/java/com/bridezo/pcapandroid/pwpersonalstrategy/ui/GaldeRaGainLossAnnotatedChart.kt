/*
 * Shows a tax year's realized, short-term and long-term gains as three colored legend rows stacked
 * above a bar chart that fills the remaining height. updateData sums the monthly gains, writes the
 * totals into the legends and passes the mapped series to the chart. This view is also the chart's
 * delegate, so selecting a bar replaces the legend values with that month's values and adds an
 * annotation, and clearing the selection restores the yearly totals. Loading and selection
 * handling share data, taxYear and the two totals, so until updateData has run with non-empty
 * data, a cleared selection shows only the no-data text.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import collection.DataPointList

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains
import com.bridezo.peacock.chart.XyChartView
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.plot.datapoint.PCDataPoint

import app.resources2.StringResourceIds

import strategy.chart.StrategyChartMapper

import java.util.ArrayList
import java.util.Calendar

import app.core.NumberFormatUtils

import app.helpers.ChartHelper
import app.helpers.DateUtils2
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors

import app.resources2.DimenIds

class GaldeRaGainLossAnnotatedChart(context: Context) : LinearLayout(context), ChartDelegate {
    /**
     * Year shown in the legend labels and passed to the chart. It is taken from the last entry of
     * the data and keeps its old value when the data becomes empty.
     */
    private var taxYear = 0
    private val realizedLegendLabel = DefaultTextView(context)
    private val shortTermLegendLabel = DefaultTextView(context)
    private val longTermLegendLabel = DefaultTextView(context)
    private val realizedAmount = DefaultTextView(context)
    private val shortTermAmount = DefaultTextView(context)
    private val longTermAmount = DefaultTextView(context)
    /**
     * Sums over the current data, kept so the legends can be restored when a chart selection is
     * cleared.
     */
    var totalShortTerm = 0.0
    var totalLongTerm = 0.0
    val noDataString = TextFormatter.getResourceString(StringResourceIds.data_not_available)

    /**
     * Registering this view as delegate is what routes the chart's selections to
     * xyChartDidSelectDataPoints below.
     */
    val chartView = GaldeRaGainLossChartView(context).apply {
        setDelegate(this@GaldeRaGainLossAnnotatedChart)
    }

    var data: List<TaxableGains.MonthlyGain> = listOf()

    init {
        val margins = Dimens.getBaseUnit(context)
        val smallMargins = Dimens.getHalfUnit(context)

        orientation = LinearLayout.VERTICAL

        // Row order and colors match the colors list in GaldeRaGainLossChartView.updateChart, so
        // series i is drawn in the color of legend row i. Only the first row gets top padding and
        // only the last gets full bottom padding; these calls replace the padding set in
        // makeLegendView.
        makeLegendView(ThemeColors.getRedOrange(), realizedLegendLabel, realizedAmount).run {
            setPadding(margins, margins, margins, smallMargins)
            addView(this)
        }
        makeLegendView(ThemeColors.getDangerRed(), shortTermLegendLabel, shortTermAmount).run {
            setPadding(margins, 0, margins, smallMargins)
            addView(this)
        }
        makeLegendView(ThemeColors.getOrangeAccent(), longTermLegendLabel, longTermAmount).run {
            setPadding(margins, 0, margins, margins)
            addView(this)
        }
        // A height of 0 with weight 1 lets the chart take whatever height the three legend rows
        // leave.
        addView(
            chartView,
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        )
    }

    fun updateData(newData: List<TaxableGains.MonthlyGain>) {
        data = newData
        // On empty data the totals and chart are cleared and the legend switches to no-data;
        // taxYear keeps its previous value.
        if (newData.isEmpty()) {
            totalShortTerm = 0.0
            totalLongTerm = 0.0
            chartView.updateChart(StrategyChartMapper.toGainSeries(data), taxYear)
            updateNoData()
        } else {
            // Totals are reset before summing, so repeated calls don't add onto the previous data.
            totalShortTerm = 0.0
            totalLongTerm = 0.0
            // taxYear ends as the year of the last entry, so entry order decides which year is
            // shown. Example: short-term values 100 and -40 with long-term values 50 and 0 give
            // totalShortTerm 60, totalLongTerm 50 and a realized total of 110.
            data.forEach {
                totalShortTerm += it.shortTerm.toDouble()
                totalLongTerm += it.longTerm.toDouble()
                taxYear = it.year
            }
            val totalRealized = totalLongTerm + totalShortTerm

            updateLegendView(
                realizedLegendLabel,
                realizedAmount,
                TextFormatter.getResourceString(
                    StringResourceIds.personal_strategy_gain_loss_realized_legend,
                    taxYear.toString()
                ),
                totalRealized
            )
            updateLegendView(
                shortTermLegendLabel,
                shortTermAmount,
                TextFormatter.getResourceString(
                    StringResourceIds.personal_strategy_gain_loss_shortterm_legend,
                    taxYear.toString()
                ),
                totalShortTerm
            )
            updateLegendView(
                longTermLegendLabel,
                longTermAmount,
                TextFormatter.getResourceString(
                    StringResourceIds.personal_strategy_gain_loss_longterm_legend,
                    taxYear.toString()
                ),
                totalLongTerm
            )

            val chartData = StrategyChartMapper.toGainSeries(data)
            chartView.updateChart(chartData, taxYear)
        }
    }

    /**
     * Builds one legend row: a square color swatch sized by legend_color_icon_size, then the label
     * taking the free width (width 0, weight 1), then the amount at its natural width.
     */
    private fun makeLegendView(
        color: Int,
        label: DefaultTextView,
        amount: DefaultTextView
    ): View {
        val margins = Dimens.getBaseUnit(context)
        val smallMargins = Dimens.getHalfUnit(context)
        val colorIconSize =
            resources.getDimension(DimenIds.legend_color_icon_size).toInt()
        val amountLayout =
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val labelLayout =
            LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        return LinearLayout(context).apply {
            setPadding(margins, 0, margins, margins)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            View(context).apply {
                setBackgroundColor(color)
                val colorIconLayout =
                    LinearLayout.LayoutParams(colorIconSize, colorIconSize)
                colorIconLayout.setMargins(0, 0, smallMargins, 0)
                addView(this, colorIconLayout)
            }
            TextStyles.styleSubtitleAccent(label)
            TextStyles.styleSubtitleAccent(amount)

            label.setTextColor(ThemeColors.getHeaderTint())
            addView(label, labelLayout)
            addView(amount, amountLayout)

            // This runs while the rows are being built in init, so every legend starts with the
            // no-data text until updateData runs. It calls the outer view's method, not a method
            // of the new row.
            updateNoData()
        }
    }

    /**
     * A null amount shows the no-data text in the header tint. Any number is formatted as currency
     * and colored by its sign, with zero treated as non-negative.
     */
    private fun updateLegendView(
        label: DefaultTextView,
        amount: DefaultTextView,
        labelText: String,
        amountText: Double?
    ) {
        label.text = labelText
        if (amountText == null) {
            amount.text = noDataString
            amount.setTextColor(ThemeColors.getHeaderTint())
        } else {
            amount.text = NumberFormatUtils.formatCurrency(
                amountText,
                true,
                true,
                true,
                2
            )
            amount.setTextColor(
                if (amountText < 0.0) {
                    ThemeColors.getSubtleSurface()
                } else {
                    ThemeColors.getPrimaryBlueGlow()
                }
            )
        }
    }

    /**
     * Puts the no-data text both into each label's placeholder and, through null amounts, into
     * each amount.
     */
    fun updateNoData() {
        updateLegendView(
            realizedLegendLabel,
            realizedAmount,
            TextFormatter.getResourceString(
                StringResourceIds.personal_strategy_gain_loss_realized_legend,
                noDataString
            ),
            null
        )

        updateLegendView(
            shortTermLegendLabel,
            shortTermAmount,
            TextFormatter.getResourceString(
                StringResourceIds.personal_strategy_gain_loss_shortterm_legend,
                noDataString
            ),
            null
        )
        updateLegendView(
            longTermLegendLabel,
            longTermAmount,
            TextFormatter.getResourceString(
                StringResourceIds.personal_strategy_gain_loss_longterm_legend,
                noDataString
            ),
            null
        )
    }

    override fun xyChartDidFinishRender(chart: XyChartView?) {}

    /**
     * Called by the chart when its selection changes. A null or empty list means the selection was
     * cleared.
     */
    override fun xyChartDidSelectDataPoints(chart: XyChartView?, points: DataPointList<PCDataPoint>?) {
        when {
            points.isNullOrEmpty() -> {
                // Removes the selection annotation using the same key the chart helper uses for
                // it.
                chartView.removeAnnotationWithId(ChartHelper.selectedDataPointsKey, true)
                // Clearing the selection restores the whole-year totals, or the no-data text when
                // there is no data.
                if (data.isEmpty()) {
                    updateNoData()
                    return
                }
                val totalRealized = totalShortTerm + totalLongTerm

                updateLegendView(
                    realizedLegendLabel,
                    realizedAmount,
                    TextFormatter.getResourceString(
                        StringResourceIds.personal_strategy_gain_loss_realized_legend,
                        taxYear.toString()
                    ),
                    totalRealized
                )
                updateLegendView(
                    shortTermLegendLabel,
                    shortTermAmount,
                    TextFormatter.getResourceString(
                        StringResourceIds.personal_strategy_gain_loss_shortterm_legend,
                        taxYear.toString()
                    ),
                    totalShortTerm
                )
                updateLegendView(
                    longTermLegendLabel,
                    longTermAmount,
                    TextFormatter.getResourceString(
                        StringResourceIds.personal_strategy_gain_loss_longterm_legend,
                        taxYear.toString()
                    ),
                    totalLongTerm
                )
            }
            else -> {
                // The first point's x is used as a zero-based Calendar month, so x = 2.0 gives
                // March. Day 1 keeps the date valid in every month.
                val cal = Calendar.getInstance().apply { set(taxYear, points[0].x.toInt(), 1) }
                val month = DateUtils2.convertDateToFormattedString(cal, "MMM", false)

                // Points 0, 1 and 2 are read as the realized, short-term and long-term values. A
                // selection is therefore expected to hold at least three points, in that order.
                updateLegendView(
                    realizedLegendLabel,
                    realizedAmount,
                    TextFormatter.getResourceString(
                        StringResourceIds.personal_strategy_gain_loss_realized_legend,
                        "$month $taxYear"
                    ),
                    points[0].y
                )
                updateLegendView(
                    shortTermLegendLabel,
                    shortTermAmount,
                    TextFormatter.getResourceString(
                        StringResourceIds.personal_strategy_gain_loss_shortterm_legend,
                        "$month $taxYear"
                    ),
                    points[1].y
                )
                updateLegendView(
                    longTermLegendLabel,
                    longTermAmount,
                    TextFormatter.getResourceString(
                        StringResourceIds.personal_strategy_gain_loss_longterm_legend,
                        "$month $taxYear"
                    ),
                    points[2].y
                )
                // Marks the selected x on the chart. The annotation stays until the selection is
                // cleared.
                ChartHelper.addAnnotation(chartView, points[0].x, ArrayList())
            }
        }
    }
}
