/*
 * Draws the risk tolerance ranges as a filled chart and lets the user pick one by tapping or
 * dragging along a row of dots. setResource builds and styles the chart, sets this fragment as its
 * delegate and keeps its height at half of the root view. onCreateView then calls
 * onToleranceRangeChanged, which rebuilds every series from the view model's ranges and the chosen
 * range name. A selection on the chart writes a new name into mViewModel.mToleranceRange and calls
 * onToleranceRangeChanged again. That name is the shared state behind both the summary header text
 * and the highlighted points.
 */
package com.bridezo.pcapandroid.ui.riskassessment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import chartaxis.AxisDisplayMode
import chartpoint.DataPointType
import chartpoint.IndicatorShape
import chartpoint.PointIndicator
import chartselection.SelectionSet
import chartstyle.FillStyle
import chartstyle.StrokeStyle
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.chart.PCXYChart
import com.bridezo.peacock.chart.PCXYChartDelegate
import com.bridezo.peacock.core.PCSize
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.PCXYDataSeries
import app.helpers.ColorPalette
import ub.ColorResources
import ub.CurrentDate
import ub.DefaultPaddingProvider
import ub.StringResources
import ub.ViewStyler

class RiskAssessmentPortfolioRangeFragment : RiskAssessmentContentViewFragment(), PCXYChartDelegate  {
    /**
     * Assigned in setResource and read by onToleranceRangeChanged, so setResource must have run
     * before the first redraw, or the lateinit access throws.
     */
    private lateinit var mChartView: DefaultPCXYChart

    private fun onToleranceRangeChanged() {
        // If no range matches the stored name, the lookup gives null and the method returns before
        // touching the chart, so the previous series stay on screen.
        val range = mViewModel.riskToleranceInput.getRiskToleranceRange(mViewModel.mToleranceRange) ?: return
        setSummary()
        val rangeContentView = contentView as RiskAssessmentPortfolioRangeContentView
        rangeContentView.setSummaryHeaderText(range.label)
        // Every series is rebuilt from scratch, so no highlight or overlay from the previous
        // choice is left behind.
        mChartView.removeAllDataSeries()
        // The half-alpha base fill spans every range; the full-colour overlay series below cover
        // only the ranges up to the chosen one.
        val positiveSeries = PCXYDataSeries(POSITIVE_SERIES_ID, null, FillStyle(
            ColorResources.withAlpha(ColorPalette.positiveColor(), 0.5f)
        ), null)
        val positiveOverlaySeries = PCXYDataSeries(POSITIVE_OVERLAY_SERIES_ID, null, FillStyle(
            ColorPalette.positiveColor()), null
        )
        val negativeSeries = PCXYDataSeries(NEGATIVE_SERIES_ID, null, FillStyle(
            ColorResources.withAlpha(ColorPalette.negativeColor(), 0.5f)
        ), null)
        val negativeOverlaySeries = PCXYDataSeries(NEGATIVE_OVERLAY_SERIES_ID, null, FillStyle(
            ColorPalette.negativeColor()
        ), null)
        // Dot sizes come from the y-axis line width: plain dots are twice this width across, and
        // the chosen dot is three times it with a stroke of this width.
        val dividerRadius = mChartView.getyAxis().getAxisLineStroke().getWidth()
        val dividerSeries = PCXYDataSeries(DIVIDER_SERIES_ID, null, null, null)
        dividerSeries.setDefaultIndicator(PointIndicator(IndicatorShape.CIRCLE, null, FillStyle(
                ColorPalette.neutralColor()),
                null,
                PCSize(dividerRadius*2, dividerRadius*2)
            )
        )
        // Each filled series starts at x = 0, y = 0, so the area grows from the origin; the ranges
        // then take x = 1 to n.
        positiveSeries.addDataPoint(PCDataPoint(DataPointType.LINE, POSITIVE_SERIES_ID, 0, 0.0))
        positiveOverlaySeries.addDataPoint(PCDataPoint(DataPointType.LINE, POSITIVE_OVERLAY_SERIES_ID, 0, 0.0))
        negativeSeries.addDataPoint(PCDataPoint(DataPointType.LINE, NEGATIVE_SERIES_ID, 0, 0.0))
        negativeOverlaySeries.addDataPoint(PCDataPoint(DataPointType.LINE, NEGATIVE_OVERLAY_SERIES_ID, 0, 0.0))
        // Example: with highs 5, 10 and 20 and a chosen high of 10, the base series get x = 1..3,
        // the overlays get x = 1 and 2, and the dot at x = 2 is highlighted.
        mViewModel.riskToleranceInput.riskToleranceRanges.forEachIndexed { index, rangeValue ->
            positiveSeries.addDataPoint(PCDataPoint(DataPointType.LINE,
                POSITIVE_SERIES_ID, (index + 1).toLong(), rangeValue.percentageHigh.toDouble()))
            negativeSeries.addDataPoint(PCDataPoint(DataPointType.LINE,
                NEGATIVE_SERIES_ID, (index + 1).toLong(), rangeValue.percentageLow.toDouble()))
            // The overlay keeps every range whose high is at most the chosen one, so when highs
            // ascend it fills from the origin up to the chosen point.
            if (rangeValue.percentageHigh <= range.percentageHigh) {
                positiveOverlaySeries.addDataPoint(PCDataPoint(DataPointType.LINE,
                    POSITIVE_OVERLAY_SERIES_ID, (index + 1).toLong(), rangeValue.percentageHigh.toDouble()))
                negativeOverlaySeries.addDataPoint(PCDataPoint(DataPointType.LINE,
                    NEGATIVE_OVERLAY_SERIES_ID, (index + 1).toLong(), rangeValue.percentageLow.toDouble()))
            }
            // The dots sit at y = 0 on the axis line, and their x minus 1 is the index into
            // riskToleranceRanges that the selection handler reads back.
            val dataPoint = PCDataPoint(DataPointType.LINE, DIVIDER_SERIES_ID, (index + 1).toLong(), 0.0)
            // The match is on percentageHigh alone, so ranges that share a high value are all
            // highlighted.
            if (rangeValue.percentageHigh == range.percentageHigh) {
                dataPoint.setIndicator(PointIndicator(IndicatorShape.CIRCLE, StrokeStyle(
                    ColorPalette.neutralColor(), dividerRadius), FillStyle(
                        CurrentDate.highlightColor()),
                    null,
                    PCSize(dividerRadius*3, dividerRadius*3)
                    )
                )
            }
            dividerSeries.addDataPoint(dataPoint)
        }
        mChartView.addDataSeries(positiveSeries)
        mChartView.addDataSeries(negativeSeries)
        mChartView.addDataSeries(positiveOverlaySeries)
        mChartView.addDataSeries(negativeOverlaySeries)
        mChartView.addDataSeries(dividerSeries)
        mChartView.renderChart()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        // Draws the chart once the view exists, using whatever range the view model already holds.
        onToleranceRangeChanged()

        return result
    }

    override fun setResource() {
        val horizontalScreenMargin = DefaultPaddingProvider.defaultPadding(requireContext())
        val chart = DefaultPCXYChart(context)
        chart.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, 0)
        // Both axes are hidden; only the y-axis line stroke is kept and styled.
        chart.getxAxis().setDisplayMode(AxisDisplayMode.NONE)
        chart.getyAxis().setDisplayMode(AxisDisplayMode.NONE)
        chart.getyAxis().setLabelFormatter(null)
        // This stroke's width is read back in onToleranceRangeChanged to size the dots.
        chart.getyAxis().setAxisLineStroke(StrokeStyle(
            ColorPalette.neutralColor(), StrokeStyle.defaultWidth(chart.context) * 2))

        // A draggable selection lets the user slide across the dots, and because empty touches
        // don't clear it, the current choice stays visible.
        chart.setIsSelectionDraggable(true)
        chart.setEmptyTouchClearsSelection(false)
        // Selections are reported to xyChartDidSelectDataPoints.
        chart.setDelegate(this)

        mChartView = chart

        contentView.setResource(mChartView)
        // Keep the chart at half of the root view's height
        rootView.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val newHeight = bottom - top
            val oldHeight = oldBottom - oldTop
            // The check skips layout passes where the root height is unchanged, including those
            // triggered by this request. Example: a root height of 1200 px gives the chart 600 px.
            if (oldHeight != newHeight) {
                mChartView.layoutParams.height = newHeight / 2
                mChartView.parent.requestLayout()
            }
        }
    }

    override fun xyChartDidSelectDataPoints(xyChart: PCXYChart, selectedDataPoints: SelectionSet<PCDataPoint>?) {
        // A selection can include points from the fill series, and only dots map back to a range.
        if (!selectedDataPoints.isNullOrEmpty()) {
            val selectedPoints = ArrayList<PCDataPoint>()
            for (dataPoint in selectedDataPoints) {
                if (dataPoint.seriesId == DIVIDER_SERIES_ID) {
                    selectedPoints.add(dataPoint)
                }
            }

            if (selectedPoints.isEmpty()) {
                return
            }

            // If several dots are selected, the first one wins. For example, x = 3 gives index 2,
            // the third range.
            val index = selectedPoints[0].x.toInt() - 1
            // Only the name is stored; onToleranceRangeChanged looks the range up again by this
            // name and redraws.
            mViewModel.mToleranceRange = mViewModel.riskToleranceInput.riskToleranceRanges[index].name
            onToleranceRangeChanged()
        }
    }

    override fun xyChartDidFinishRender(xyChart: PCXYChart) {

    }

    override fun createContentView() {
        // onToleranceRangeChanged casts contentView to this type, so this must stay the class
        // created here.
        contentView = RiskAssessmentPortfolioRangeContentView(requireActivity())
    }

    override fun onSubmit() {
        // Submitting passes the portfolio range form title to the view model.
        viewModel.updateScreenForAction(StringResources.resourceId(R.string.form_title_risk_assessment_portfolio_range))
    }

    /**
     * Adds a header text view between the resource content (the chart) and the summary view, which
     * shows the chosen range's label.
     */
    class RiskAssessmentPortfolioRangeContentView(context: Context): RiskAssessmentContentViewFragment.RiskAssessmentContentView(context) {
        private lateinit var mSummaryHeaderTextView: DefaultTextView

        /**
         * The header is created here and added in setupUI, and setSummaryHeaderText needs it
         * created before any call.
         */
        override fun createSummaryView() {
            super.createSummaryView()
            val verticalPadding = DefaultPaddingProvider.defaultPadding(context)
            mSummaryHeaderTextView = DefaultTextView(context)
            ViewStyler.applyBodyStyle(mSummaryHeaderTextView)
            mSummaryHeaderTextView.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, verticalPadding)
            // A generated ID is needed so the summary view can be anchored below the header with a
            // RelativeLayout rule.
            mSummaryHeaderTextView.id = View.generateViewId()
        }

        fun setSummaryHeaderText(text: CharSequence) {
            mSummaryHeaderTextView.text = text
        }

        override fun setupUI() {
            super.setupUI()
            val summaryHeaderLayoutParams =  RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The header goes below the resource content, and the summary is then re-anchored
            // below the header.
            summaryHeaderLayoutParams.addRule(RelativeLayout.BELOW, resourceContentLayout.id)
            scrollingContentLayout.addView(mSummaryHeaderTextView, summaryHeaderLayoutParams)

            val summaryLayoutParams = summaryView.layoutParams as RelativeLayout.LayoutParams
            // The summary's existing BELOW rule is cleared first so that only the header anchor
            // applies.
            summaryLayoutParams.removeRule(RelativeLayout.BELOW)
            summaryLayoutParams.addRule(RelativeLayout.BELOW, mSummaryHeaderTextView.id)
            summaryView.layoutParams = summaryLayoutParams
        }
    }

    companion object {
        /**
         * These IDs tag both series and points; the selection handler matches dots by
         * DIVIDER_SERIES_ID.
         */
        const val POSITIVE_SERIES_ID = "POSITIVE_ID"
        const val NEGATIVE_SERIES_ID = "NEGATIVE_ID"
        const val POSITIVE_OVERLAY_SERIES_ID = "POSITIVE_OVERLAY_ID"
        const val NEGATIVE_OVERLAY_SERIES_ID = "NEGATIVE_OVERLAY_ID"
        const val DIVIDER_SERIES_ID = "DIVIDER_SERIES_ID"
    }
}
