/*
 * Draws the education goal chart as bars, with a labelled line at the goal amount and thinned year
 * labels on the x axis. updateChart stores the goal amount and clears the old series and
 * annotations. It resets the y axis to start at zero, adds one bar series per inner list and
 * renders. postInitializeDataSeries then adds the goal annotation on the y axis, using the amount
 * that updateChart stored. axisDataLabelText chooses how each year label looks, based on the
 * device type, the number of data points and the thresholds set in init.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.content.Context
import app.core.DeviceUtils
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources.ResourceIds
import annotation2.AnnotationPlacement
import axis.AxisType
import axis.ChartAxis
import chart.style.ColorStyle
import chart.style.StrokeStyle
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries
import com.bridezo.peacock.plot.dataseries.DataSeries
import java.util.EnumSet
import kotlin.math.roundToInt

class EducationGoalOverviewChart(context: Context) : DefaultPCXYChart(context) {
    private var goalAmount = 0.0

    init {
        // The tablet and handset thresholds are data point counts: below the lower bound every
        // year is shown in full, at or above the upper bound years are shortened, and at or above
        // the daily bound only every fifth tick gets a label.
        setxAxisLabelMonthlyTabletLowerBound(20)
        setxAxisLabelMonthlyHandsetLowerBound(10)
        setxAxisLabelMonthlyTabletUpperound(35)
        setxAxisLabelMonthlyHandsetUpperound(20)
        setxAxisLabelDailyTabletBound(50)
        setxAxisLabelDailyHandsetBound(28)
    }

    override fun axisDataLabelText(pcAxis: ChartAxis, tick: Int, labelValue: Double): String {
        if (pcAxis.type == AxisType.X) {
            if (isThumbnail) {
                return ""
            }

            val firstDataseries: DataSeries? = if (hasDataSeries()) {
                dataSeries.firstElement() as DataSeries
            } else {
                null
            }

            var dataPointCount = 0
            // When the axis has a min limit, the count comes from its labels; otherwise it comes
            // from the first series' points, and it is 0 when neither exists.
            dataPointCount = if (pcAxis.hasMinLimitSet()) {
                if (pcAxis.labels != null) {
                    pcAxis.labels.size
                } else {
                    0
                }
            } else {
                if (firstDataseries != null) firstDataseries.dataPoints.size else 0
            }

            // Few points show full years; more points abbreviate the year and thin out the labels
            val labelsString = labelValue.roundToInt().toString()
            // For example, on a handset with 8 points (below 10) every tick shows its full rounded
            // value.
            return if (DeviceUtils.isTablet(context) && dataPointCount < xAxisLabelMonthlyTabletLowerBound ||
                !DeviceUtils.isTablet(context) && dataPointCount < xAxisLabelMonthlyHandsetLowerBound
            ) {
                labelsString
            } else if (labelsString.length >= 2
                && (
                    DeviceUtils.isTablet(context) && dataPointCount >= xAxisLabelMonthlyTabletUpperound ||
                        !DeviceUtils.isTablet(context) && dataPointCount >= xAxisLabelMonthlyHandsetUpperound
                    )
            ) {
                // substring(2) drops the first two characters, so 2031 becomes "31" and is shown
                // as "'31".
                val year = labelsString.substring(2)
                val yearPrefix = "'"
                val yearFormatted = yearPrefix + year
                if (DeviceUtils.isTablet(context) && dataPointCount < xAxisLabelDailyTabletBound ||
                    !DeviceUtils.isTablet(context) && dataPointCount < xAxisLabelDailyHandsetBound
                ) {
                    // On a handset, 20 to 27 points label every other tick, and 28 or more label
                    // every fifth tick.
                    if (tick % 2 == 0) {
                        yearFormatted
                    } else {
                        ""
                    }
                } else {
                    if (tick % 5 == 0) {
                        yearFormatted
                    } else {
                        ""
                    }
                }
            } else {
                // This branch covers the middle range (for example 10 to 19 points on a handset)
                // and values shorter than two characters: the full value is shown on even ticks
                // only.
                if (tick % 2 == 0) {
                    labelsString
                } else {
                    ""
                }
            }
        } else {
            return super.axisDataLabelText(pcAxis, tick, labelValue)
        }
    }

    override fun postInitializeDataSeries() {
        super.postInitializeDataSeries()
        val goalAnnotation = getyAxis().addAnnotationAt(
            context,
            TextFormatter.getFormattedString(ResourceIds.ep_goal_overview_goal_annotation, NumberFormatUtils.formatCurrency(goalAmount, true, false, true, 0)),
            goalAmount,
            EnumSet.of(
                AnnotationPlacement.RIGHT,
                if (goalAmount > getyAxis().maxValue / 2) {
                    AnnotationPlacement.BOTTOM
                } else {
                    AnnotationPlacement.TOP
                },
            ),
        )
        // The line and the label border share the contrast color at a width of 1 dp converted to
        // pixels.
        goalAnnotation.line = StrokeStyle(
            ColorPalette.getContrastColor(),
            ViewUtils2.dpToPxInt(context, 1).toFloat(),
        )
        goalAnnotation.painter.border = StrokeStyle(ColorPalette.getContrastColor(), ViewUtils2.dpToPxInt(context, 1).toFloat())
    }

    fun updateChart(list: List<List<PCDataPoint>>?, goalAmount: Double) {
        this.goalAmount = goalAmount
        // The old series and annotations are cleared before the null check, so a null list leaves
        // the chart empty and does not render it.
        removeAllDataSeries()
        removeAllAnnotations(false)
        getyAxis().clearAnnotations()
        getyAxis().reset()
        getyAxis().setMinValue(0.0, true)
        if (list != null) {
            val accessiblePlotPoints = ThemeColors.getAccentPalette()
            // The series ID is read from the first point, so an empty inner list throws. Colors
            // cycle through the accent palette: with 3 colors, the fourth series reuses the first.
            list.forEachIndexed { index, pcDataPoints ->
                addDataSeries(
                    BarSeries(
                        pcDataPoints[0].seriesId,
                        null,
                        ColorStyle(accessiblePlotPoints[index % accessiblePlotPoints.size]),
                        null,
                    ).apply {
                        addDataPoints(pcDataPoints)
                    },
                )
            }
            renderChart()
        }
    }
}
