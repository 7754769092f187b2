/*
 * Draws education goals as a stacked bar chart, with one bar series per goal and one category per
 * year. updateChartData is the entry point: it calls setupChartData to turn the planner's goals
 * into per-year point lists in mSeries and year labels in xAxisDataLabels. It then builds one
 * BarSeries per list in a shared stack group and renders the chart. Because updateChartData
 * registers the chart as the x-axis label formatter, axisDataLabelText then decides which year
 * labels appear, and in what form, from the category count and whether the device is a tablet.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.content.Context
import app.chart.ChartType
import app.core.DeviceUtils
import app.helpers.ThemeColors
import axis.AxisType
import axis.ChartAxis
import chart.style.ColorStyle
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.BarSeries
import com.bridezo.peacock.plot.dataseries.DataSeries
import java.util.ArrayList
import java.util.Collections

class PCEducationGoalsChart : DefaultPCXYChart {
    private val EDUCATION_PLANNER_CHART = "EDUCATION_PLANNER_CHART"
    private val SERIES_GROUP_ID = "EducationGoalsFragment.SERIES_GROUP_ID"
    private var xAxisValues: ArrayList<Int>? = null
    private var xAxisDataLabels : ArrayList<String>? = null
    /**
     * Holds one list of points per goal, in sorted goal order; every list has one point per year
     * from firstYear to lastYear, so the stacked bars line up by index.
     */
    private var mSeries: List<List<PCDataPoint>>? = null

    /**
     * Both constructors set the same year format and label-thinning bounds; this one always builds
     * a full-size chart, while the other takes the thumbnail flag that makes axisDataLabelText
     * return empty x labels.
     */
    constructor(context: Context) : super(context) {
        setxAxisLabelDateFormat("yyyy")
        setStackBarSeries(true)
        setThumbnail(false)
        // These thresholds are read by axisDataLabelText: below the lower bound every year is
        // shown, below the upper bound every other year, below the daily bound every other year in
        // short form, and at or above it every fifth year.
        setxAxisLabelMonthlyTabletLowerBound(20)
        setxAxisLabelMonthlyHandsetLowerBound(10)
        setxAxisLabelMonthlyTabletUpperound(35)
        setxAxisLabelMonthlyHandsetUpperound(20)
        setxAxisLabelDailyTabletBound(50)
        setxAxisLabelDailyHandsetBound(28)
    }

    constructor(context: Context, isThumbnailChart: Boolean) : super(context) {
        setxAxisLabelDateFormat("yyyy")
        setStackBarSeries(true)
        setThumbnail(isThumbnailChart)
        setxAxisLabelMonthlyTabletLowerBound(20)
        setxAxisLabelMonthlyHandsetLowerBound(10)
        setxAxisLabelMonthlyTabletUpperound(35)
        setxAxisLabelMonthlyHandsetUpperound(20)
        setxAxisLabelDailyTabletBound(50)
        setxAxisLabelDailyHandsetBound(28)
    }

    /**
     * Rebuilds mSeries and the x labels from the planner's goals. If the goal list is null or empty,
     * mSeries becomes null and updateChartData draws nothing.
     */
    private fun setupChartData(collegePlannerData: CollegePlanner) {
        if (collegePlannerData.profile.collegeGoals.isNullOrEmpty()) {
            mSeries = null
            return
        }
        val goals = ArrayList<List<PCDataPoint>>()
        xAxisValues = ArrayList()
        xAxisDataLabels = ArrayList()
        val goalsSorted: MutableList<CollegePlannerProfile.CollegePlannerGoal> =
                ArrayList(collegePlannerData.profile.collegeGoals.size)
        goalsSorted.addAll(collegePlannerData.profile.collegeGoals)

        // The range below starts at the start year of whichever goal this sort puts first.
        Collections.sort(goalsSorted, CollegePlannerProfile.SORT)

        // Step 1: Find the date range.
        val firstYear = (goalsSorted[0] as CollegePlannerProfile.CollegePlannerGoal).collegeGoal.birthYear + goalsSorted[0].collegeGoal.collegeStartAge
        // The last year is the latest final college year of any goal: a goal with birth year B,
        // start age 18 and duration 4 covers B+18 to B+21, so it contributes B+21.
        var lastYear = 0
        for (goal in goalsSorted) {
            val collegeGoal = goal.collegeGoal
            lastYear = Math.max(
                    lastYear,
                    collegeGoal.birthYear + collegeGoal.collegeStartAge + collegeGoal.collegeDuration - 1
            )
        }

        // Step 2: Find the goals that apply to years.
        for (goal in goalsSorted) {
            // Each goal gets a point for every year in the shared range, carrying its annual cost
            // inside its own college years and 0.0 elsewhere, so all series have equal length and
            // index i - firstYear means the same year in each.
            val data = ArrayList<PCDataPoint>()
            run {
                var i = firstYear
                while (i <= lastYear) {
                    val y = i
                    // The upper test is exclusive, so with start year S and duration 4 the cost
                    // lands on S through S+3.
                    if (y >= goal.collegeGoal.birthYear + goal.collegeGoal.collegeStartAge
                            && y < goal.collegeGoal.birthYear + goal.collegeGoal.collegeStartAge + goal.collegeGoal.collegeDuration) {
                        data.add(
                                PCDataPoint(
                                        ChartType.BAR, EDUCATION_PLANNER_CHART,
                                        (i - firstYear).toLong(), goal.collegeGoal.annualCostToBeCovered
                                )
                        )
                    } else {
                        data.add(
                                PCDataPoint(
                                        ChartType.BAR, EDUCATION_PLANNER_CHART,
                                        (i - firstYear).toLong(), 0.0
                                )
                        )
                    }
                    xAxisValues?.add(y)
                    xAxisDataLabels?.add(y.toString())
                    i++
                }
            }
            goals.add(data)
        }
        mSeries = goals
    }

    override fun axisDataLabelText(
        pcAxis: ChartAxis,
        categoryIndex: Int,
        value: Double
    ): String {
        if (pcAxis.type === AxisType.X) {
            if (isThumbnail) {
                return ""
            }
            // The count that sets label density comes from the axis labels when a minimum limit is
            // set, otherwise from the first series' point count, and stays 0 when neither applies.
            var xAxisSeries: DataSeries? = null
            if (hasDataSeries()) {
                xAxisSeries = dataSeries.firstElement() as DataSeries
            }
            var xAxisSeriesSize = 0
            if (pcAxis.hasMinLimitSet()) {
                if (pcAxis.labels != null) {
                    xAxisSeriesSize = pcAxis.labels.size
                }
            } else if (xAxisSeries != null) {
                xAxisSeriesSize = xAxisSeries.dataPoints.size
            }
            val label: String
            label = if (xAxisDataLabels != null && categoryIndex < xAxisDataLabels!!.size) {
                xAxisDataLabels!![categoryIndex]
            } else {
                ""
            }
            // Kotlin's && binds tighter than ||, so each test reads as tablet with its tablet
            // bound or handset with its handset bound; for example, a handset with 8 years passes
            // 8 < 10 and labels every year.
            if (DeviceUtils.isTablet(context) && xAxisSeriesSize < xAxisLabelMonthlyTabletLowerBound || !DeviceUtils.isTablet(
                            context
                    ) && xAxisSeriesSize < xAxisLabelMonthlyHandsetLowerBound
            ) {
                return label
            }
            val shortLabel: String
            // On a handset with 15 years, 15 is at least 10 but below 20, so only even category
            // indices get the full year; labels shorter than two characters also take this path,
            // since substring(2) needs at least two.
            if (label.length < 2 || DeviceUtils.isTablet(context) && xAxisSeriesSize < xAxisLabelMonthlyTabletUpperound || !DeviceUtils.isTablet(
                            context
                    ) && xAxisSeriesSize < xAxisLabelMonthlyHandsetUpperound
            ) {
                return if (categoryIndex % 2 == 0) {
                    label
                } else {
                    ""
                }
            } else {
                // Dropping the first two characters turns a four-digit year into its last two
                // digits, which are shown after an apostrophe.
                shortLabel = label.substring(2)
                val mm_yy = "'$shortLabel"
                return if (DeviceUtils.isTablet(context) && xAxisSeriesSize < xAxisLabelDailyTabletBound || !DeviceUtils.isTablet(
                                context
                        ) && xAxisSeriesSize < xAxisLabelDailyHandsetBound
                ) {
                    if (categoryIndex % 2 == 0) {
                        mm_yy
                    } else {
                        ""
                    }
                } else if (categoryIndex % 5 == 0) {
                    mm_yy
                } else {
                    ""
                }
            }
        }
        return super.axisDataLabelText(pcAxis, categoryIndex, value)
    }

    fun updateChartData(collegePlannerData: CollegePlanner) {
        // Setup the chart data based on goal data
        setupChartData(collegePlannerData)
        // Old series and y annotations are cleared and the y axis is pinned to start at zero even
        // when mSeries is null, which leaves the chart empty without calling renderChart.
        removeAllDataSeries()
        getyAxis().clearAnnotations()
        getyAxis().reset()
        getyAxis().setMinValue(0.0, true)
        if (mSeries != null) {
            val goalCount = mSeries!!.size
            val goalPalette = ThemeColors.AccountPalette.LIABILITY.selectPalette(goalCount)
            for (goalIdx in 0 until goalCount) {
                // The palette is requested for goalCount colors; the modulo repeats colors if it
                // returns fewer.
                val seriesColor = goalPalette[goalIdx % goalPalette.size]
                val goalSeries: DataSeries = BarSeries(
                        EDUCATION_PLANNER_CHART + goalIdx, null, ColorStyle(seriesColor), null
                )
                // A shared stack group id is what stacks the goals' bars for the same year on top
                // of each other.
                goalSeries.setStackGroupSeriesId(SERIES_GROUP_ID)
                goalSeries.addDataPoints(mSeries!![goalIdx])
                addDataSeries(goalSeries)
            }
            // Registering this chart as the formatter routes x label text through
            // axisDataLabelText.
            getxAxis().setLabelFormatter(this)
            this.renderChart()
        }
    }
}
