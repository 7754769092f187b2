/*
 * Draws a line chart that compares a current and a recommended projection of value by age, with a
 * tap-to-inspect annotation that replaces the header while points are selected.
 * loadProjectionDataForCurrentProjection clears the chart, stores the two ages that
 * axisDataLabelText reads, and adds one DataSeries2 per list through createSeries. When a point is
 * touched, the chart calls xyChartDidSelectDataPoints, which writes the selected y values into
 * marketMoverAnnotation. The SelectedDataPointsListener set in init then toggles the header,
 * headerOverlay and annotation between them. The companion builds a separate two-entry legend from
 * the same eSeriesAttribute colors and strings.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import bd.AxisLabelDelegate
import bd.AxisType
import bd.PCAxis

import cd.LineStyle
import cd.SolidFill

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedAnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.SelectedDataPointsListener
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsAnnotationsContainer
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.chart.Chart
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.DataSeries2

import ed.ChartType

import java.util.ArrayList

import tb.ResourceStrings
import app.helpers.ThemeColors

import xa.DataPointList

import xc.CurrencyFormatter

class GaldeRaRecommendationProjectionChart(
    context: Context,
    header: View
) : HeaderInjectedAnnotatedPCXYChart(context, header), AxisLabelDelegate,
    ChartDelegate {

    /**
     * Built once per chart and added hidden in init. Both value rows start at "$0" and each legend
     * is tinted with its series color, so the row colored RECOMMENDED is the one updated from the
     * first selected point and the CURRENT row from the second.
     */
    val marketMoverAnnotation: MarketMoverHoldingsAnnotationsContainer =
        MarketMoverHoldingsAnnotationsContainer(context).apply {
            showOrHideRows(true, false, true, false)
            setBackgroundColor(ThemeColors.cardBackgroundColor())
            setPadding(paddingLeft, 0, paddingRight, 0)
            val value = "$0"
            updateCurrentValue(value, ThemeColors.primaryTextColor())
            updateCurrentLegend(eSeriesAttribute.CURRENT.color, "")
            apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                currentLegendView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                currentValueLabel.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                currentValueRow.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER_HORIZONTAL }
                updateSelectedTickerValue(value, ThemeColors.primaryTextColor())
                updateSelectedTickerLegend(eSeriesAttribute.RECOMMENDED.color, "")
                selectedTickerLegendView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                selectedTickerValueLabel.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                selectedTickerRow.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER_HORIZONTAL }
            }
        }
    /**
     * Both stay -1 until loadProjectionDataForCurrentProjection runs, and no real axis value
     * equals -1, so until then the axis ends fall back to the plain age and "in N years" labels.
     */
    var currentAge = -1
    var retirementAge = -1

    val currentAgeString: String
        get() = ResourceStrings.getResourceString(R.string.age_x, currentAge)

    // AxisLabelDelegate implementation
    override fun axisDataLabelText(pcAxis: PCAxis, numCategories: Int, value: Double): String {
        // Only the ends of the x-axis get text, in step with setOnlyRenderFirstLastXAxisLabels.
        // The minimum reads as an age, and the maximum reads as the retirement-age label when it
        // equals retirementAge, otherwise "in N years" using the category count. Every other tick
        // is blank, and the y-axis uses the axis's own value format.
        return if (pcAxis.axisType() === AxisType.X) {
            // The when matches by equality against the axis bounds in order, so if minValue equals
            // maxValue the single tick gets the age label, never the retirement label. Example:
            // with axis 35..65, currentAge 35 and retirementAge 65, the left end shows the age
            // string for 35 and the right end the retirement-age string for 65. If the right end
            // were 60 and numCategories were 25, it would read as the plural "in 25 years" text
            // instead.
            when (value) {
                pcAxis.minValue() -> if (value == currentAge.toDouble())
                    currentAgeString
                else ResourceStrings.getResourceString(R.string.age_x, value.toInt())
                pcAxis.maxValue() -> if (value == retirementAge.toDouble())
                    ResourceStrings.getResourceString(R.string.retirement_age_x, value.toInt())
                else ResourceStrings.getPluralString(R.plurals.in_n_years, numCategories, numCategories)
                else -> ""
            }
        } else pcAxis.formatValue(value, true, true, false)
    }

    /**
     * Each series uses one theme color for both its line and its fill. legendStr holds the string
     * resource that createLegend passes to setText.
     */
    enum class eSeriesAttribute(var color: Int, var fillColor: Int, var legendStr: Int) {
        CURRENT(
            ThemeColors.currentSeriesColor(),
            ThemeColors.currentSeriesColor(),
            ResourceStrings.resolveStringRes(R.string.personal_strategy_recommendation_projection_current_legend)
        ),
        RECOMMENDED(
            ThemeColors.recommendedSeriesColor(),
            ThemeColors.recommendedSeriesColor(),
            ResourceStrings.resolveStringRes(R.string.personal_strategy_recommendation_projection_recommended_legend)
        )
    }

    /**
     * Maps each projection point to a line point with x = age and y = value, tagged with seriesID.
     * A null or empty list still yields a styled series, just with no points.
     */
    fun createSeries(
        seriesDataPoints: List<ProjectionSeriesDataPoint>?,
        seriesID: String?,
        color: eSeriesAttribute
    ): DataSeries2 {
        val lineStyle = LineStyle(color.color, LineStyle.defaultWidth(context))
        val solidFill = SolidFill(color.fillColor)
        val pcDataPoints = ArrayList<PCDataPoint>()
        if (!seriesDataPoints.isNullOrEmpty()) {
            for (p in seriesDataPoints) {
                pcDataPoints.add(PCDataPoint(ChartType.LINE, seriesID, p.age.toDouble(), p.value))
            }
        }

        val dataSeries = DataSeries2(seriesID, lineStyle, solidFill, null)
        dataSeries.annotationColor = color.color

        dataSeries.addDataPoints(pcDataPoints)
        return dataSeries
    }

    fun loadProjectionDataForCurrentProjection(
        currentProjectionSeries: List<ProjectionSeriesDataPoint>,
        recommendedProjectionSeries: List<ProjectionSeriesDataPoint>,
        currentAge: Int,
        retirementAge: Int
    ) {
        // The local chart is the same object as this.chart.chart used at the end. Clearing the
        // series, y-axis and its formatter first means each call replaces the previous projection
        // instead of stacking on it, and the y labels go back to the axis's own formatting.
        val chart: Chart = chart.chart
        chart.removeAllDataSeries()
        chart.getyAxis().clear()
        chart.getyAxis().setLabelFormatter(null)

        this.currentAge = currentAge
        this.retirementAge = retirementAge

        // Both lists must be non-empty or neither series is added, and the chart still renders
        // empty. RECOMMENDED is added before CURRENT, which matches the order that
        // xyChartDidSelectDataPoints assumes when it reads points 0 and 1.
        if (currentProjectionSeries.isNotEmpty() && recommendedProjectionSeries.isNotEmpty()) {
            chart.addDataSeries(
                createSeries(
                    recommendedProjectionSeries,
                    RECOMMENDED_SERIES_ID,
                    eSeriesAttribute.RECOMMENDED
                )
            )
            chart.addDataSeries(
                createSeries(
                    currentProjectionSeries,
                    CURRENT_SERIES_ID,
                    eSeriesAttribute.CURRENT
                )
            )
        }
        this.chart.chart.renderChart()
    }

    // ChartDelegate implementation
    override fun xyChartDidSelectDataPoints(xyChart: Chart?, dataPoints: DataPointList<PCDataPoint>?) {
        // Forwarded first so the wrapped chart keeps its own selection handling before the
        // annotation text changes.
        this.chart.xyChartDidSelectDataPoints(xyChart, dataPoints)

        if (dataPoints != null) {
            // The third flag is true only when two or more points are selected, so a single-point
            // selection shows just the first value.
            marketMoverAnnotation.showOrHideRows(true, false, dataPoints.size > 1)
            if (dataPoints.size > 0) {
                // Values are whole currency amounts (0 decimal places), e.g. a y of 1234567.8 is
                // formatted with no fractional part.
                val s = CurrencyFormatter.formatCurrency(dataPoints.get(0).y, true, false, 0)
                marketMoverAnnotation.updateSelectedTickerValue(s, ThemeColors.primaryTextColor())
            }
            if (dataPoints.size > 1) {
                val s = CurrencyFormatter.formatCurrency(dataPoints.get(1).y, true, false, 0)
                marketMoverAnnotation.updateCurrentValue(s, ThemeColors.primaryTextColor())
            }
        }
    }

    /**
     * Pure pass-through, so the wrapped chart keeps its render-complete behavior while this class
     * is the delegate.
     */
    override fun xyChartDidFinishRender(xyChart: Chart?) {
        this.chart.xyChartDidFinishRender(xyChart)
    }

    init {
        // The annotation stays GONE until the selection listener below reports points.
        addView(marketMoverAnnotation)
        marketMoverAnnotation.visibility = View.GONE
        val chart: DefaultPCXYChart = this.chart.chart
        chart.setDelegate(this)
        // This works together with axisDataLabelText, which returns text only for the min and max
        // x values.
        chart.setOnlyRenderFirstLastXAxisLabels(true)
        chart.getxAxis().delegate = this
        // The listener passes every event on to the view's own onTouchEvent and always returns
        // true, so the chart consumes the whole gesture.
        this.chart.chart.setOnTouchListener { v: View?, event: MotionEvent? ->
            // keep the parent from intercepting touches on the chart
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            v?.onTouchEvent(event)
            true
        }
        // A non-empty selection hides the header (INVISIBLE keeps its space) and headerOverlay
        // (GONE) and shows the annotation. A null or empty selection reverses all three.
        this.chart.delegate = SelectedDataPointsListener { dataPoints ->
            val isNonEmpty = !dataPoints.isNullOrEmpty()
            this.chart.header.setVisibility(if (isNonEmpty) View.INVISIBLE else View.VISIBLE)
            headerOverlay.setVisibility(if (isNonEmpty) View.GONE else View.VISIBLE)
            marketMoverAnnotation.setVisibility(if (isNonEmpty) View.VISIBLE else View.GONE)
        }
    }

    companion object {
        /**
         * Used directly as layout params, so this is a size in pixels, not dp.
         */
        const val LEGEND_SIZE = 30

        const val RECOMMENDED_SERIES_ID = "recommended"
        const val CURRENT_SERIES_ID = "current"

        /**
         * Builds one horizontal legend entry: a LEGEND_SIZE square filled with the series color,
         * then the small-text label indented by half a gutter. The row has a full gutter of
         * padding on each side and is centered vertically.
         */
        fun createLegend(mContext: Context, e: eSeriesAttribute): LinearLayout {
            val resources = mContext.getResources()
            val gutterSize = resources.getDimensionPixelSize(R.dimen.gutter)
            val halfGutter = resources.getDimensionPixelSize(R.dimen.half_gutter)
            // symbol
            val symbolView =
                View(mContext).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LEGEND_SIZE,
                            LEGEND_SIZE
                        )
                    setBackgroundColor(e.color)
                }
            // label
            val labelView = DefaultTextView(mContext).apply {
                setSmallTextSize()
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                setText(e.legendStr)
                setPadding(halfGutter, 0, 0, 0)
            }
            // container
            val containerView: LinearLayout = LinearLayout(mContext).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                orientation = LinearLayout.HORIZONTAL
                setPadding(gutterSize, 0, gutterSize, 0)
                gravity = Gravity.CENTER_VERTICAL
                addView(symbolView)
                addView(labelView)
            }
            return containerView
        }

        /**
         * Places the CURRENT entry at the left edge and the RECOMMENDED entry at the right edge of
         * a full-width row, with both centered vertically.
         */
        fun createProjectionLegend(mContext: Context): View {
            val currentLegend = createLegend(mContext, eSeriesAttribute.CURRENT)
            val recommendedLegend = createLegend(mContext, eSeriesAttribute.RECOMMENDED)
            val layout = RelativeLayout(mContext).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                var param: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                param.addRule(RelativeLayout.CENTER_VERTICAL)
                addView(currentLegend, param)

                param = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                param.addRule(RelativeLayout.CENTER_VERTICAL)
                addView(recommendedLegend, param)
            }
            return layout
        }
    }
}
