/*
 * Abstract base for detail fragments that place a titled LegendAnnotatedChart above the detail
 * content. createVisualContentView builds a vertical container with a title taken from chartTitle,
 * then the chart, and sets the chart's annotation legend to an orange "current" entry and an
 * "alternative" entry. setupUI adds a layout listener that resizes the chart to half the root
 * container's height whenever that height changes. chartTitle is read only while the view is
 * built, and performanceChart exists only after createVisualContentView has run.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.chart.LegendAnnotatedChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.zenvonor.ZenvoNorManager
import app.resources4.ResourceIds

abstract class ICLegendDetailBaseFragment: ICDetailBaseFragment() {

    /**
     * lateinit and assigned only in createVisualContentView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var performanceChart: LegendAnnotatedChart
        private set

    /**
     * Copied into the title once at build time; setting it afterwards does not update the shown
     * text.
     */
    var chartTitle = ""

    override fun createVisualContentView(): View {
        return LinearLayout(requireContext()).also { contentContainer ->
            contentContainer.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            contentContainer.orientation = LinearLayout.VERTICAL
            with(DefaultTextView(requireContext())){
                text = chartTitle
                TextStyles.styleTitleBoldPrimary(this)
                setTextSize(TextStyles.getCaptionSize())
                layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also { params->
                    params.setMargins(smallPadding, smallPadding, smallPadding, 0)
                }
                contentContainer.addView(this)
            }
            // getContext()!! throws if the fragment is not attached when the view is built.
            val chartView = View(getContext()!!)
            performanceChart = LegendAnnotatedChart(getContext()!!, chartView)

            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also { params->
                params.setMargins(0, contentPadding-(smallPadding/2),0,0)
                performanceChart.layoutParams = params
            }
            performanceChart.isHoldingsChart = true
            // The first color and label describe the current entry; the alternative text is paired
            // with the plain surface color.
            performanceChart.marketMoverAnnotation
                .updateCurrentAndSelectedLegend(
                    ThemeColors.getLinkOrange(),
                    ZenvoNorManager.getInstance().decorateModelName(TextFormatter.getResourceString(ResourceIds.current)),
                    ThemeColors.getPlainSurfaceAlt(),
                    getAllocationText()
                )
            contentContainer.addView(performanceChart)
        }
    }

    /**
     * Wrapped in a method so the legend text comes from one place.
     */
    private fun getAllocationText(): String {
        return TextFormatter.getResourceString(ResourceIds.alternative)
    }

    override fun setupUI() {
        super.setupUI()
        // Keep the chart at half the root container's height whenever that height changes
        rootContainer.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val newHeight = bottom - top
            val oldHeight = oldBottom - oldTop
            // Resizing only on a real height change matters because requestLayout starts another
            // layout pass, which calls this listener again; without the check that could repeat.
            if (oldHeight != newHeight) {
                // Integer division: a height of 1201 gives a chart 600 high.
                performanceChart.layoutParams.height = (newHeight / 2)
                // The changed height is only applied once contentView is laid out again.
                contentView.requestLayout()
            }
        }
    }
}
