/*
 * Stacks a caller-supplied header view over an annotated XY chart in a RelativeLayout. The header
 * is hidden while any data points are selected. After the first layout, it and the chart's own
 * header are made equally tall.
 */
package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.helpers.Dimens
import collection.DataPointList
import com.bridezo.peacock.chart.ChartDelegate

open class HeaderInjectedAnnotatedPCXYChart @JvmOverloads constructor(
        context: Context,
        val headerOverlay: View,
        chart: DefaultPCXYChart? = null) : RelativeLayout(context) {

    val padding = Dimens.getBaseUnit(context)

    /**
     * Inside this class, chart names this property. The constructor parameter of the same name is
     * only the optional inner chart passed on here.
     */
    val chart = AnnotatedPCXYChart(context, chart, null).apply {
        // Hide the injected header while data points are selected
        delegate = AnnotatedPCXYChart.AnnotatedPCXYChartDelegate { dataPoints ->
            val isHeaderModified = !(dataPoints == null || dataPoints.isEmpty())
            headerOverlay.visibility = if (isHeaderModified) View.GONE else View.VISIBLE
        }
    }

    init {
        addView(this.chart, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added after the chart, so it draws above it.
        addView(headerOverlay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Once laid out, give both headers the height of the taller one
        headerOverlay.post {
            // For example, an overlay of 120 px and a chart header of 90 px both end up 120 px
            // tall.
            val headerOverlayHeight = headerOverlay.height
            val annoatedHeaderHeight = this.chart.header.height
            val maxHeight = Math.max(headerOverlayHeight, annoatedHeaderHeight)

            if (headerOverlayHeight < maxHeight) {
                val params = headerOverlay.layoutParams
                params.height = maxHeight
                headerOverlay.setLayoutParams(params)
            }
            if (annoatedHeaderHeight < maxHeight) {
                val height = this.chart.header
                val params = height.layoutParams
                params.height = maxHeight
                height.setLayoutParams(params)
            }
        }
    }

}
