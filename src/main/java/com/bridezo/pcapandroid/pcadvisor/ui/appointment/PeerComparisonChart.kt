/*
 * Hosts a bar chart with a y-axis title on its left and an x-axis title below it. The constructor
 * lays out the three child views once. Each setData call clears the chart's old state, loads one
 * bar series from the given points, marks the point at index netBucket with an annotation, and
 * renders. The chart view's ageBucket is set at the start of each call, before the chart is
 * rendered.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import annotation2.AnnotationItem
import axis.LabelPosition
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries
import app.core.ViewUtils2
import app.helpers.ChartHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources.ResourceIds

class PeerComparisonChart(context: Context) : RelativeLayout(context) {
        
    val chartView = PeerComparisonChartView(context)

    init {
        // The y-axis title is 60dp wide, but the chart is inset by only half that, so the chart's
        // left 30dp sits under the title.
        val yAxisLabelWidth = ViewUtils2.dpToPxInt(context, 60)
        val chartLeftInset = yAxisLabelWidth / 2
        val chartBottomInset = ViewUtils2.dpToPxInt(context, 14)

        addView(chartView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            setMargins(chartLeftInset, 0, 0, chartBottomInset)
        })

        addView(DefaultTextView(context).apply {
            text = TextFormatter.getString(ResourceIds.peer_comparison_y_axis_label)
            TextStyles.styleSubtitleAccent(this)
            // The title is centered in the whole height, but the chart stops chartBottomInset
            // short of the bottom. This padding moves the text up by half the inset, so it lines
            // up with the chart's middle.
            setPadding(0, 0, 0, chartBottomInset)
        }, RelativeLayout.LayoutParams(yAxisLabelWidth, WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_LEFT)
            addRule(CENTER_VERTICAL)
        })

        addView(DefaultTextView(context).apply {
            text = TextFormatter.getString(ResourceIds.peer_comparison_x_axis_label)
            TextStyles.styleSubtitleAccent(this)
            // This padding shifts the centered x-axis text right by half the chart's left inset,
            // toward the middle of the chart.
            setPadding(chartLeftInset, 0, 0, 0)
        }, RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(CENTER_HORIZONTAL)
        })
    }

    fun setData(data: List<PCDataPoint>, netBucket: Int, ageBucket: Int) {
        // The chart view reads ageBucket to build its x-axis end label, so it is set before
        // renderChart at the end of this method.
        chartView.ageBucket = ageBucket

        chartView.apply {
            setStackBarSeries(false)
            
            // Series and annotations are cleared first, so a second call replaces the earlier data
            // instead of stacking bars on top of it.
            removeAllDataSeries()
            removeAllAnnotations(false)
            
            getyAxis().apply {
                setLabelPlacement(LabelPosition.PRE)
                clearAnnotations()
                reset()
            }

            val seriesId = "seriesId"
            val series = BarSeries(seriesId, null, null, null)
            addDataSeries(series)
            series.addDataPoints(data)

            // netBucket must be a valid index into data, or data[netBucket] throws. For example,
            // netBucket 3 places the annotation at x = 3, at the height data[3].y.
            ChartHelper.addTodayAnnotation(this, netBucket.toLong(), data[netBucket].y, listOf(AnnotationItem(this@PeerComparisonChart.context, TextFormatter.getString(ResourceIds.peer_comparison_annotation))))
        }
        chartView.renderChart()
    }
}
