/*
 * Draws the view model's risk tolerance ranges as a chart and lets the user pick one by tapping or
 * dragging on it. setResource builds the chart and keeps its height at half the root view's
 * height, and onCreateView draws it once through onToleranceRangeChanged. A selection on the
 * divider series turns its x value back into a range index, writes that range's name to
 * mViewModel.mToleranceRange and redraws, so the view model holds the current choice. The content
 * view shows a header with the selected range's label between the chart and the summary.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout

import app.chart.DataPointStyle
import app.chart.ChartType
import app.chart.MarkerShape
import app.helpers.BrandingHelper
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.TextFormatter.resolveStringRes
import app.resources2.StringResourceIds
import axis.LabelPosition
import chart.style.ColorStyle
import chart.style.StrokeStyle
import collection.DataPointList
import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.chart.XyChartView
import com.bridezo.peacock.chart.ChartDelegate
import com.bridezo.peacock.core.PCSize
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.LineDataSeries

class RiskAssessmentPortfolioRangeFragment : RiskAssessmentContentViewFragment(), ChartDelegate {
    private lateinit var mChartView: DefaultPCXYChart

    /**
     * mSummaryHeaderTextView is lateinit and only set in createSummaryView, so setupUI and
     * setSummaryHeaderText need that call to have run first.
     */
    class RiskAssessmentPortfolioRangeContentView(context: Context) : RiskAssessmentContentView(context) {
        private lateinit var mSummaryHeaderTextView: DefaultTextView

        override fun createSummaryView() {
            super.createSummaryView()

            val smallPadding = Dimens.getBaseUnit(context)

            mSummaryHeaderTextView = DefaultTextView(context).apply {
                TextStyles.styleSubtitleAccent(this)
                setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, smallPadding)
                // The generated id lets setupUI place the summary view BELOW this header by id.
                id = View.generateViewId()
            }
        }

        fun setSummaryHeaderText(text: CharSequence) {
            mSummaryHeaderTextView.text = text
        }

        override fun setupUI() {
            super.setupUI()

            // title below resource
            scrollingContentLayout.addView(mSummaryHeaderTextView, RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.BELOW, resourceContentLayout.id)
            })
            // The summary's old BELOW rule is swapped for one pointing at the header, giving the
            // order chart, header, summary; the cast requires the summary's layout params to be
            // RelativeLayout.LayoutParams.
            summaryView.apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    removeRule(RelativeLayout.BELOW)
                    addRule(RelativeLayout.BELOW, mSummaryHeaderTextView.id)
                }
            }
        }
    }

    /**
     * Rebuilds all five series from scratch for the current selection, and returns with nothing
     * changed when mToleranceRange matches no range.
     */
    private fun onToleranceRangeChanged() {
        val toleranceRangeRec: RiskToleranceInput.RiskToleranceRange = mViewModel.riskToleranceInput.getRiskToleranceRange(mViewModel.mToleranceRange) ?: return

        setSummary()
        (contentView as RiskAssessmentPortfolioRangeContentView).setSummaryHeaderText(toleranceRangeRec.label)

        mChartView.apply {
            removeAllDataSeries()

            // Each side has a faded full series and a solid focus series; the focus series only
            // get points up to the selected range, so the solid part marks the selection.
            val positiveSeries = LineDataSeries(POSITIVE_SERIES_ID, null, ColorStyle(ColorPalette.withAlpha(ThemeColors.getPrimaryBlueGlow(), 0.5f)), null)
            val positiveFocusSeries = LineDataSeries(POSITIVE_OVERLAY_SERIES_ID, null, ColorStyle(ThemeColors.getPrimaryBlueGlow()), null)

            val negativeSeries = LineDataSeries(NEGATIVE_SERIES_ID, null, ColorStyle(ColorPalette.withAlpha(ThemeColors.getSubtleSurface(), 0.5f)), null)
            val negativeFocusSeries = LineDataSeries(NEGATIVE_OVERLAY_SERIES_ID, null, ColorStyle(ThemeColors.getSubtleSurface()), null)

            // Marker sizes come from the y axis minor stroke width set in setResource, so they
            // scale with that line.
            val thickness = getyAxis().minorStyle.width

            val dividerSeries = LineDataSeries(DIVIDER_SERIES_ID, null, null, null)
            dividerSeries.defaultIndicator = DataPointStyle(MarkerShape.CIRCLE, null, ColorStyle(ThemeColors.getSubtleTint()), null, PCSize(2 * thickness, 2 * thickness))

            // Every line series starts at x 0, y 0, so ranges sit at x 1 to n and the lines rise
            // from the origin.
            positiveSeries.addDataPoint(PCDataPoint(ChartType.LINE, POSITIVE_SERIES_ID, 0, 0.0))
            positiveFocusSeries.addDataPoint(PCDataPoint(ChartType.LINE, POSITIVE_OVERLAY_SERIES_ID, 0, 0.0))

            negativeSeries.addDataPoint(PCDataPoint(ChartType.LINE, NEGATIVE_SERIES_ID, 0, 0.0))
            negativeFocusSeries.addDataPoint(PCDataPoint(ChartType.LINE, NEGATIVE_OVERLAY_SERIES_ID, 0, 0.0))

            mViewModel.riskToleranceInput.riskToleranceRanges.forEachIndexed { index, range ->
                val xIndex = index + 1L
                positiveSeries.addDataPoint(PCDataPoint(ChartType.LINE, POSITIVE_SERIES_ID, xIndex, range.percentageHigh.toDouble()))
                negativeSeries.addDataPoint(PCDataPoint(ChartType.LINE, NEGATIVE_SERIES_ID, xIndex, range.percentageLow.toDouble()))
                // Focus points cover each range whose high is at or below the selected high; with
                // a selected high of 60, ranges with highs 40 and 60 are included and 80 is not.
                if (range.percentageHigh <= toleranceRangeRec.percentageHigh) {
                    positiveFocusSeries.addDataPoint(PCDataPoint(ChartType.LINE, POSITIVE_OVERLAY_SERIES_ID, xIndex, range.percentageHigh.toDouble()))
                    negativeFocusSeries.addDataPoint(PCDataPoint(ChartType.LINE, NEGATIVE_OVERLAY_SERIES_ID, xIndex, range.percentageLow.toDouble()))
                }

                val dividerPoint = PCDataPoint(ChartType.LINE, DIVIDER_SERIES_ID, xIndex, 0.0)
                // The selected range is found by an equal percentageHigh, and its divider point
                // gets a larger, outlined accent marker instead of the series default.
                if (range.percentageHigh == toleranceRangeRec.percentageHigh) {
                    // position selector
                    dividerPoint.indicator = DataPointStyle(MarkerShape.CIRCLE, StrokeStyle(ThemeColors.getSubtleTint(), thickness), ColorStyle(BrandingHelper.getAccentColorRes()), null, PCSize(3 * thickness, 3 * thickness))
                }
                dividerSeries.addDataPoint(dividerPoint)
            }

            addDataSeries(positiveSeries)
            addDataSeries(negativeSeries)
            addDataSeries(positiveFocusSeries)
            addDataSeries(negativeFocusSeries)
            addDataSeries(dividerSeries)

            renderChart()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Uses mChartView, so setResource must already have created it during super.onCreateView.
        onToleranceRangeChanged()

        return view
    }

    override fun setResource() {
        val margin = Dimens.getBaseUnit(requireContext())

        mChartView = DefaultPCXYChart(context).apply {
            setPadding(margin, 0, margin, 0)
            // Axis labels and the major grid are hidden, and the y axis minor stroke is set here
            // for use as the marker thickness.
            getxAxis().labelPlacement = LabelPosition.NONE
            getyAxis().apply {
                labelPlacement = LabelPosition.NONE
                majorGridStyle = null
                minorStyle = StrokeStyle(ThemeColors.getSubtleTint(), 2 * StrokeStyle.defaultSpacing(context))
            }

            // Dragging moves the selection, and each change reaches xyChartDidSelectDataPoints; a
            // touch on empty space keeps the current range selected.
            setIsSelectionDraggable(true)
            setEmptyTouchClearsSelection(false)
            setDelegate(this@RiskAssessmentPortfolioRangeFragment)
        }
        contentView.setResource(mChartView)
        // Only a change in height resizes the chart, to half the root's height; a root 1200 px
        // tall gives a chart 600 px tall, and requestLayout on the parent applies it.
        rootView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom - top != oldBottom - oldTop) {
                mChartView.layoutParams.apply {
                    height = (bottom - top) / 2
                }
                mChartView.parent.requestLayout()
            }
        }
    }

    override fun onSubmit() {
        viewModel.updateScreenForAction(resolveStringRes(StringResourceIds.form_title_risk_assessment_portfolio_range))
    }

    /**
     * Empty because nothing needs to happen after a render, but ChartDelegate requires it.
     */
    override fun xyChartDidFinishRender(chart: XyChartView?) {
    }

    /**
     * Only divider points decide the range, and the first one found is used; since the divider
     * series has no point at x 0, its x is at least 1 and the index is never negative.
     */
    override fun xyChartDidSelectDataPoints(chart: XyChartView?, dataPoints: DataPointList<PCDataPoint>?) {
        if (dataPoints.isNullOrEmpty()) {
            return
        }

        // find range index
        val dividerPoints = ArrayList<PCDataPoint>()
        for (dataPoint in dataPoints) {
            if (dataPoint.seriesId == DIVIDER_SERIES_ID) {
                dividerPoints.add(dataPoint)
            }
        }
        if (dividerPoints.isEmpty()) {
            return
        }

        // A divider point at x 3 gives index 2, the third range.
        val index = dividerPoints[0].x.toInt() - 1

        // link index with model selection
        mViewModel.mToleranceRange = mViewModel.riskToleranceInput.riskToleranceRanges[index].name
        onToleranceRangeChanged()
    }

    override fun createContentView() {
        contentView = RiskAssessmentPortfolioRangeContentView(requireActivity())
    }

    companion object {
        /**
         * Each id tags both a series and its points, which is how the selection handler picks out
         * divider points.
         */
        const val POSITIVE_SERIES_ID = "POSITIVE_ID"
        const val POSITIVE_OVERLAY_SERIES_ID = "POSITIVE_OVERLAY_ID"
        const val NEGATIVE_SERIES_ID = "NEGATIVE_ID"
        const val NEGATIVE_OVERLAY_SERIES_ID = "NEGATIVE_OVERLAY_ID"
        const val DIVIDER_SERIES_ID = "DIVIDER_SERIES_ID"
    }
}
