/*
 * Wraps a smart-withdrawal bar chart in a vertical layout: a year and age caption on top, a
 * two-column legend under it, and the chart filling the remaining height. Callers set the ages
 * first, then pass point groups to updateChart. updateChart redraws the chart, sets its start and
 * end age labels and reselects a year. As the chart's delegate, this view receives bar selections.
 * On a selection it shows that year's four amounts in the legend rows, reports the year to
 * barSelectedListener and refreshes the caption.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes

import collection.DataPointList

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.chart.XyChartView
import com.bridezo.peacock.plot.datapoint.PCDataPoint

import app.resources.ResourceIds
import app.resources2.DimenIds
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.ChartHelper
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors

// Encapsulation of overview chart with labels and legends
class PCSmartWithdrawalAnnotatedOverviewChart(context: Context) : LinearLayout(context), ChartDelegate {
    /**
     * Age at startYear. selectYear and updateChart add the years elapsed since startYear to this
     * value.
     */
    var startAge: Int = 0
    /**
     * A value of zero or less means no spouse, which switches the caption to the single-age
     * format.
     */
    var spouseStartAge: Int = 0
    var retirementAge: Int = 0
    /**
     * Height of the caption strip in dp; labelsView converts it to pixels.
     */
    val titleHeight = 46

    /**
     * The x value of the first point of the first group, set by updateChart. All ages are measured
     * from it.
     */
    var startYear = 0L
    /**
     * Zero means no year has been chosen yet, so the next updateChart falls back to the first year
     * of the data.
     */
    var selectedYear = 0L

    /**
     * Each legend text starts as its series title and is replaced by a currency amount while a bar
     * is selected.
     */
    val spendingLegend = makeLegendTextView(TextFormatter.resolveStringRes(ResourceIds.sw_legend_spending))
    val taxesLegend = makeLegendTextView(TextFormatter.resolveStringRes(ResourceIds.sw_legend_taxes))
    val incomeLegend = makeLegendTextView(TextFormatter.resolveStringRes(ResourceIds.sw_legend_income))
    val withdrawalLegend = makeLegendTextView(TextFormatter.resolveStringRes(ResourceIds.sw_legend_withdrawal))

    val yearView = DefaultTextView(context).apply {
        setSmallTextSize()
        TextStyles.applyBoldTypeface(this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
    /**
     * Created on first use in setupUI. It registers this view as its delegate, so bar selections
     * arrive in xyChartDidSelectDataPoints.
     */
    val chartView: PCSmartWithdrawalOverviewChart by lazy {
        PCSmartWithdrawalOverviewChart(context).apply {
            delegate = this@PCSmartWithdrawalAnnotatedOverviewChart
        }
    }
    /**
     * Fixed-height strip that holds only yearView, vertically centred, with base-unit padding on
     * both sides.
     */
    val labelsView: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = VERTICAL
            val height = ViewUtils2.dpToPxInt(context, titleHeight)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)

            val horizontalMargin = Dimens.getBaseUnit(context)
            setPadding(horizontalMargin, 0, horizontalMargin, 0)
            gravity = Gravity.CENTER_VERTICAL
            addView(yearView)
        }
    }

    /**
     * Builds two columns of equal width: a zero width with weight 1 splits the row in half.
     */
    val headerView: LinearLayout by lazy {
        val padding = Dimens.getBaseUnit(context)
        LinearLayout(context).apply {
            orientation = HORIZONTAL
            setPadding(padding, 0, padding, padding)

            LinearLayout(context).apply {
                orientation = VERTICAL
            }.also { leftHeader ->
                val legendColors: IntArray = ColorPalette.colorChartPaletteWarm
                // Palette slots 0 to 3 are also the colors the chart gives point groups 0 to 3.
                // Each swatch therefore matches its bars only when the groups arrive in this same
                // order.
                leftHeader.addView(makeLegend(spendingLegend, legendColors[0]))
                leftHeader.addView(makeLegend(taxesLegend, legendColors[1]))
                addView(leftHeader, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F))
            }

            LinearLayout(context).apply {
                orientation = VERTICAL
            }.also { rightHeader ->
                val legendColors: IntArray = ColorPalette.colorChartPaletteWarm
                rightHeader.addView(makeLegend(incomeLegend, legendColors[2]))
                rightHeader.addView(makeLegend(withdrawalLegend, legendColors[3]))
                addView(rightHeader, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F))
            }
        }
    }

    /**
     * Builds one legend row: a square swatch of the given color, sized from the dimen resource,
     * followed by the supplied text view.
     */
    private fun makeLegend(
        view: View, @ColorInt color: Int
    ): ViewGroup {
        val legendSize = resources.getDimension(DimenIds.legend_color_icon_size).toInt()
        val legendPadding: Int = Dimens.getHalfUnit(context)
        return LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT

            val legendIcon = View(context).apply {
                setPadding(legendPadding, legendPadding, legendPadding, legendPadding)
                setBackgroundColor(color)
            }
            addView(legendIcon, LayoutParams(legendSize, legendSize).apply { setMargins(0, legendPadding, legendPadding, legendPadding) })
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun makeLegendTextView(@StringRes stringResId: Int): TextView {
        return DefaultTextView(context).apply {
            TextStyles.styleSubtitleAccent(this)
            setTextColor(ThemeColors.getHoverShade())
            text = context.getString(stringResId)
        }
    }

    /**
     * Stores the year and rewrites the caption with the ages reached by then. For example,
     * startAge 60 and spouseStartAge 58, with a year five after startYear, give ages 65 and 63.
     */
    fun selectYear(year: Long) {
        this.selectedYear = year
        val age = startAge + (selectedYear - startYear)
        val spouseAge = spouseStartAge + (selectedYear - startYear)
        if (spouseStartAge > 0) {
            yearView.text = TextFormatter.getResourceString(
                ResourceIds.sw_chart_year_label, year, age, spouseAge
            )
        } else {
            yearView.text = TextFormatter.getResourceString(
                ResourceIds.sw_chart_year_label_single, year, age
            )
        }

        // Marks the selected year on the chart through ChartHelper, passing an empty list.
        ChartHelper.addAnnotation(chartView, year, arrayListOf())
    }

    /**
     * Stacks the caption, legend and chart in that order. The chart's zero height with weight 1
     * makes it take whatever height the first two leave.
     */
    fun setupUI() {
        addView(labelsView)
        addView(headerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        addView(chartView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F))
    }

    /**
     * Stored as a function value, so callers invoke it like a method. The age fields must be set
     * before calling it, because the labels are computed from them here.
     */
    val updateChart = { pointGroups: List<List<PCDataPoint>>? ->
        chartView.updateChart(pointGroups)

        if (!pointGroups.isNullOrEmpty()) {
            // Reads the first group's first and last x values, which define the span of years.
            this.startYear = pointGroups[0][0].x
            val lastYear = pointGroups[0][pointGroups[0].size - 1].x

            // If startAge is already past retirementAge, the start label uses the life-expectancy
            // format with startAge. For example, startAge 70 with retirementAge 65 shows 70;
            // otherwise the retirement format shows retirementAge.
            val startAgeLabel = if (startAge > retirementAge) {
                TextFormatter.getResourceString(ResourceIds.sw_life_expectancy_age, startYear, startAge)
            } else {
                TextFormatter.getResourceString(ResourceIds.sw_retirement_age, startYear, retirementAge)
            }
            // Adds the span of years to startAge. For example, startAge 60 over a 30-year span
            // gives 90.
            val lastAge = startAge + (lastYear - startYear)
            val endAgeLabel = TextFormatter.getResourceString(ResourceIds.sw_life_expectancy_age, lastYear, lastAge)
            chartView.startAgeLabel = startAgeLabel
            chartView.endAgeLabel = endAgeLabel
        }
        if (selectedYear == 0L) {
            this.selectedYear = pointGroups?.firstOrNull()?.firstOrNull()?.x ?: 0L
        }
        this.selectYear(selectedYear)
    }

    /**
     * Receives the x value of the tapped bar before the caption and annotation change. It does
     * nothing by default.
     */
    var barSelectedListener: (Long) -> Unit = {}

    /**
     * Runs after every property initializer above it. The legend views and updateChart therefore
     * already exist when setupUI first touches the lazy views.
     */
    init {
        orientation = VERTICAL
        setupUI()
    }

    override fun xyChartDidFinishRender(chart: XyChartView?) {
    }

    /**
     * An empty selection restores the series titles. Otherwise points 0 to 3 are read in legend
     * order, so at least four points are expected. Spending and taxes are negated so they display
     * as positive amounts.
     */
    override fun xyChartDidSelectDataPoints(chart: XyChartView?, dataPoints: DataPointList<PCDataPoint>?) {
        if (dataPoints.isNullOrEmpty()) {
            spendingLegend.text = TextFormatter.getString(ResourceIds.sw_legend_spending)
            taxesLegend.text = TextFormatter.getString(ResourceIds.sw_legend_taxes)
            incomeLegend.text = TextFormatter.getString(ResourceIds.sw_legend_income)
            withdrawalLegend.text = TextFormatter.getString(ResourceIds.sw_legend_withdrawal)
        } else {
            spendingLegend.text = NumberFormatUtils.formatCurrency(dataPoints[0].y * -1, true, false, 0)
            taxesLegend.text = NumberFormatUtils.formatCurrency(dataPoints[1].y * -1, true, false, 0)
            incomeLegend.text = NumberFormatUtils.formatCurrency(dataPoints[2].y, true, false, 0)
            withdrawalLegend.text = NumberFormatUtils.formatCurrency(dataPoints[3].y, true, false, 0)

            // The listener hears the year before selectYear updates the caption and annotation.
            barSelectedListener.invoke(dataPoints[0].x)
            selectYear(dataPoints[0].x)
        }
    }

}
