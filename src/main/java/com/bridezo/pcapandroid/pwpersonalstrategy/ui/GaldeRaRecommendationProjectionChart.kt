/*
 * Draws a line chart by age that compares a user's current projection with a recommended
 * projection. A header sits above the chart and an annotation panel shows the values at the
 * selected points. loadProjectionDataForCurrentProjection clears the chart and stores the current
 * and retirement ages. It then adds both series and renders. Because the X-axis formatter reads
 * those stored ages, they are set before the render call. While points are selected, the delegate
 * installed in init hides the header overlay and shows the annotation panel.
 * xyChartDidSelectDataPoints fills the panel's two rows from the first two selected points. The
 * companion object builds the colored legends for the two series, placed left and right.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import collection.DataPointList

import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedAnnotatedPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsAnnotationsContainer
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.chart.XyChartView
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.LineDataSeries

import app.resources2.StringResources
import app.resources2.StringResourceIds

import app.core.NumberFormatUtils

import axis.AxisLabelFormatter
import axis.AxisType
import axis.ChartAxis

import chart.style.ColorStyle
import chart.style.StrokeStyle

import app.chart.ChartType

import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors

class GaldeRaRecommendationProjectionChart(context: Context, header: View) : HeaderInjectedAnnotatedPCXYChart(context, header), AxisLabelFormatter, ChartDelegate {
    /**
     * Built and styled in init. It stays GONE until a selection makes the chart delegate show it.
     */
    private val marketMoverAnnotation: MarketMoverHoldingsAnnotationsContainer
    /**
     * Stays at -1 until a projection is loaded. The X-axis labels and currentAgeString read it.
     */
    var currentAge = -1
    var retirementAge = -1

    /**
     * Each projection point becomes a line point whose x is the age as a Long and whose y is the
     * value. A null or empty list gives a series with no points. str is used as both the series
     * name and the name of each point.
     */
    fun createSeries(list: List<ProjectionSeriesDataPoint>?, str: String?, eseriesattribute: eSeriesAttribute): LineDataSeries {
        // The line takes the attribute's color and the area takes its fillColor.
        val strokeStyle = StrokeStyle(eseriesattribute.color, StrokeStyle.defaultSpacing(getContext()))
        val colorStyle = ColorStyle(eseriesattribute.fillColor)
        val mutableListOf = mutableListOf<PCDataPoint>()
        if (list != null && !list.isEmpty()) {
            for (pcProjectionDataPoint in list) {
                mutableListOf.add(PCDataPoint(ChartType.LINE, str, pcProjectionDataPoint.age.toLong(), pcProjectionDataPoint.value))
            }
        }
        val lineDataSeries = LineDataSeries(str, strokeStyle, colorStyle, null)
        lineDataSeries.setAnnotationColor(eseriesattribute.color)
        lineDataSeries.addDataPoints(mutableListOf)
        return lineDataSeries
    }

    // X axis shows only its first and last labels: the starting age and the retirement age (or years from now)
    override fun axisDataLabelText(pcAxis: ChartAxis, i: Int, d: Double): String {
        return if (pcAxis.type === AxisType.X) {
            if (d == pcAxis.minValue) {
                // The minimum label says "age x" either way. When the minimum equals currentAge it
                // comes from currentAgeString, and otherwise from d truncated by toInt, so 34.0
                // gives age 34.
                if (d == currentAge.toDouble()) {
                    currentAgeString
                } else {
                    TextFormatter.getResourceString(StringResourceIds.age_x, d.toInt())
                }
            } else if (d == pcAxis.maxValue) {
                // The maximum label names the retirement age only when the axis ends exactly at
                // retirementAge. Otherwise it uses the "in n years" plural counted from currentAge.
                if (d == retirementAge.toDouble()) {
                    TextFormatter.getResourceString(StringResourceIds.retirement_age_x, d.toInt())
                } else {
                    // Example: an axis maximum of 65 with currentAge 40 and retirementAge 67 gives
                    // the plural for 25 years.
                    TextFormatter.getPluralString(StringResources.in_n_years, d.toInt() - currentAge, d.toInt() - currentAge)
                }
            } else {
                ""
            }
        } else {
            // Y-axis labels are formatted by the axis itself.
            pcAxis.formatValue(d, true, true, false)
        }
    }

    fun loadProjectionDataForCurrentProjection(currentProjectionSeries: List<ProjectionSeriesDataPoint>, recommendedProjectionSeries: List<ProjectionSeriesDataPoint>, currentAge: Int, retirementAge: Int) {
        var xyChartView = chart.chart
        // Old series are removed before the inputs are checked. If either list is empty, the chart
        // renders with no series.
        xyChartView.removeAllDataSeries()
        xyChartView.getyAxis().reset()
        xyChartView.getyAxis().setMajorGridStyle(null)
        // Stored before renderChart so that axisDataLabelText formats the new labels with these
        // ages.
        this.currentAge = currentAge
        this.retirementAge = retirementAge
        if (!currentProjectionSeries.isEmpty() && !recommendedProjectionSeries.isEmpty()) {
            this.chart.chart
            xyChartView = this.chart.chart
            // Only when both lists are non-empty are both series added, the recommended one first.
            xyChartView.addDataSeries(createSeries(recommendedProjectionSeries, RECOMMENDED_SERIES_ID, eSeriesAttribute.RECOMMENDED))
            xyChartView.addDataSeries(createSeries(currentProjectionSeries, CURRENT_SERIES_ID, eSeriesAttribute.CURRENT))
        }
        // Runs even when no series was added.
        this.chart.chart.renderChart()
    }

    val currentAgeString: String
        get() = TextFormatter.getResourceString(StringResourceIds.age_x, currentAge)

    override fun xyChartDidFinishRender(xyChartView: XyChartView?) {
        // Passes the render-finished callback on to the inner chart.
        this.chart.xyChartDidFinishRender(xyChartView)
    }

    override fun xyChartDidSelectDataPoints(xyChartView: XyChartView?, dataPointList: DataPointList<PCDataPoint>?) {
        this.chart.xyChartDidSelectDataPoints(xyChartView, dataPointList)
        if (dataPointList != null) {
            // The second value row is shown only when more than one point is selected.
            marketMoverAnnotation.showOrHideRows(true, false, dataPointList.size > 1)
            if (dataPointList.size > 0) {
                // The first selected point fills the selected-ticker row, whose legend uses the
                // RECOMMENDED color.
                marketMoverAnnotation.updateSelectedTickerValue(NumberFormatUtils.formatCurrency(dataPointList[0].y.toDouble(), true, false, 0), ThemeColors.getHeaderTint())
            }
            if (dataPointList.size > 1) {
                // The second selected point fills the current-value row, whose legend uses the
                // CURRENT color.
                marketMoverAnnotation.updateCurrentValue(NumberFormatUtils.formatCurrency(dataPointList[1].y.toDouble(), true, false, 0), ThemeColors.getHeaderTint())
            }
        }
    }

    /**
     * In each entry, color and fillColor are the same theme color. legendStr is the resolved
     * string resource that createLegend passes to setText.
     */
    enum class eSeriesAttribute constructor(var color: Int, var fillColor: Int, var legendStr: Int) {
        CURRENT(ThemeColors.getHighlightOrange(), ThemeColors.getHighlightOrange(), TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_projection_current_legend)),
        RECOMMENDED(ThemeColors.getPrimaryBlueGlow(), ThemeColors.getPrimaryBlueGlow(), TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_projection_recommended_legend));
    }

    companion object {
        const val LEGEND_SIZE = 30

        /**
         * Series names passed to createSeries, one per projection.
         */
        const val RECOMMENDED_SERIES_ID = "recommended"
        const val CURRENT_SERIES_ID = "current"


        /**
         * The color swatch is 30 by 30 raw pixels, not dp. The row is horizontal and vertically
         * centered.
         */
        fun createLegend(mContext: Context, eSeriesAttribute: eSeriesAttribute): LinearLayout {
            // The base unit pads the legend row on both sides. The half unit separates the swatch
            // from its text.
            val baseUnit = Dimens.getBaseUnit(mContext)
            val halfUnit = Dimens.getHalfUnit(mContext)
            val view = View(mContext)
            view.layoutParams = LinearLayout.LayoutParams(30, 30)
            view.setBackgroundColor(eSeriesAttribute.color)

            val defaultTextView = DefaultTextView(mContext)
            defaultTextView.setSmallTextSize()
            defaultTextView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            defaultTextView.setText(eSeriesAttribute.legendStr)
            defaultTextView.setPadding(halfUnit, 0, 0, 0)

            val linearLayout = LinearLayout(mContext)
            linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            linearLayout.setPadding(baseUnit, 0, baseUnit, 0)
            linearLayout.gravity = Gravity.CENTER_VERTICAL
            linearLayout.addView(view)
            linearLayout.addView(defaultTextView)
            return linearLayout
        }

        /**
         * The current legend is pinned to the left (ALIGN_PARENT_LEFT) and the recommended
         * legend to the right (ALIGN_PARENT_RIGHT). Both are vertically centered.
         */
        fun createProjectionLegend(mContext: Context): View {
            val currentLegend = createLegend(mContext, eSeriesAttribute.CURRENT)
            val recommendedLegend = createLegend(mContext, eSeriesAttribute.RECOMMENDED)
            // The row fills the parent's width, so the two legends sit at opposite edges.
            val relativeLayout = RelativeLayout(mContext)
            relativeLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            var layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            relativeLayout.addView(currentLegend, layoutParams)

            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            relativeLayout.addView(recommendedLegend, layoutParams)
            return relativeLayout
        }
    }

    init {
        // Both rows start at "$0" with colored legends and empty legend text. Real values replace
        // them only when points are selected.
        marketMoverAnnotation = MarketMoverHoldingsAnnotationsContainer(context)
        marketMoverAnnotation.showOrHideRows(true, false, true, false)
        marketMoverAnnotation.setBackgroundColor(ThemeColors.getSubtleTint())
        marketMoverAnnotation.setPadding(marketMoverAnnotation.paddingLeft, 0, marketMoverAnnotation.paddingRight, 0)
        marketMoverAnnotation.updateCurrentValue("$0", ThemeColors.getHeaderTint())
        marketMoverAnnotation.updateCurrentLegend(eSeriesAttribute.CURRENT.color, "")
        marketMoverAnnotation.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        marketMoverAnnotation.currentLegendView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marketMoverAnnotation.currentValueLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // CENTER_HORIZONTAL centers each value row.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // Each value row is also wrap-content sized, so the centered row shrinks to fit its legend
        // and label.
        marketMoverAnnotation.currentValueRow.layoutParams = layoutParams

        marketMoverAnnotation.updateSelectedTickerValue("$0", ThemeColors.getHeaderTint())
        marketMoverAnnotation.updateSelectedTickerLegend(eSeriesAttribute.RECOMMENDED.color, "")

        marketMoverAnnotation.selectedTickerLegendView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marketMoverAnnotation.selectedTickerValueLabel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        marketMoverAnnotation.selectedTickerRow.layoutParams = layoutParams
        addView(marketMoverAnnotation)
        // The panel is added to this view but hidden until the delegate below sees a selection.
        marketMoverAnnotation.visibility = View.GONE
        val chart = this.chart.chart
        chart.setDelegate(this)
        // Together with the formatter returning "" for inner values, this leaves only the two end
        // labels on the X axis.
        chart.setOnlyRenderFirstLastXAxisLabels(true)
        chart.getxAxis().setLabelFormatter(this)
        // Keep the parent from intercepting touches so the chart can be scrubbed
        this.chart.chart.setOnTouchListener { view, motionEvent ->
            val actionMasked = if (motionEvent != null) motionEvent.action else null
            // DOWN and UP stop the parent from intercepting. Other actions leave it as is.
            if (actionMasked == null || actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked != null && actionMasked == MotionEvent.ACTION_UP) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            // Every event is passed to the chart's own onTouchEvent, and returning true consumes
            // it here.
            view.onTouchEvent(motionEvent)
            true
        }
        // Show the annotation rows while points are selected, otherwise the header overlay
        this.chart.delegate = AnnotatedPCXYChart.AnnotatedPCXYChartDelegate { list ->
            val hasSelection = list != null && !list.isEmpty()
            // The header is made invisible on every selection callback, even an empty one. The
            // overlay is shown exactly when nothing is selected.
            this.chart.header.visibility = View.INVISIBLE
            headerOverlay.visibility = if (hasSelection) View.GONE else View.VISIBLE
            marketMoverAnnotation.visibility = if (hasSelection) View.VISIBLE else View.GONE
        }
    }
}
