/*
 * Labels the chart's axes by exact value. The x axis runs from "$0" to a per-age-bucket text, and
 * the y axis runs from "90%" at its minimum to "10%" at its maximum. Every other tick gets an
 * empty string.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment

import android.content.Context
import axis.AxisType
import axis.ChartAxis
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.PeerComparisonUtils

class PeerComparisonChartView(context: Context) : DefaultPCXYChart(context) {

    var ageBucket = 0

    // Only the two ends of each axis get a label.
    override fun axisDataLabelText(pcAxis: ChartAxis, pcValueLabel: Int, label: Double): String? {
        var returnText = ""
        if (pcAxis.type == AxisType.X) {
            // The comparison is exact Double equality, so only a tick that lands exactly on
            // minValue or maxValue gets text.
            if (label == pcAxis.minValue) {
                returnText = "$0"
            } else if (label == pcAxis.maxValue) {
                // ageBucket must be a valid index into xAxisMaxLabel. It stays 0 until a caller
                // sets it.
                returnText = PeerComparisonUtils.INSTANCE.xAxisMaxLabel[ageBucket]
            }
        } else {
            if (label == pcAxis.minValue) {
                returnText = "90%"
            } else if (label == pcAxis.maxValue) {
                returnText = "10%"
            }
        }
        return returnText
    }
}
