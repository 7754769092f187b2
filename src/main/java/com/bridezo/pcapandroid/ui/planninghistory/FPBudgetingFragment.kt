/*
 * Shows the budgeting entry of a planning history as a captioned spending ring chart. The snapshot
 * result is read as a TargetSpendingInterval. Its start and end dates become the chart's date
 * range, and its current amount goes in as the only total of a TransactionSummaries that has an
 * empty aggregate list. The target is passed to the chart straight from the interval, and the
 * caption and chart are stacked in a vertical layout.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cd.DensityUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.TargetSpendingInterval
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingRingChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import hf.SizeConverter
import ub.DateFormatter
import app.helpers.DateRange
import ub.StringResources
import ub.ViewStyler

class FPBudgetingFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View {

        val mRingChart = SpendingRingChart(requireContext())

        //setSpendingRingChartData
        val targetSpendingInterval = planningHistory.snapshot.result as TargetSpendingInterval
        val startDate = DateFormatter.toDate(targetSpendingInterval.startDate)
        val endDate = DateFormatter.toDate(targetSpendingInterval.endDate)
        val dateRange = DateRange(startDate, endDate)
        val summaries = TransactionSummaries()
        summaries.budgeting.aggregates = ArrayList()
        summaries.budgeting.total = targetSpendingInterval.current
        // The edit button is hidden because this history view has nothing to edit.
        mRingChart.displayEditButton(false)

        //layoutParams
        val height = SizeConverter.toPixels(mRingChart.getAxisSize()) * 2 +
                DensityUtils.getDimensionPixelSize(activity, R.dimen.planning_history_chart_size)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        mRingChart.layoutParams = layoutParams

        mRingChart.updateChart(dateRange, false, 0, null, targetSpendingInterval.target, summaries, null, true)

        val title = DefaultTextView(context)
        title.text = StringResources.getString(R.string.fp_planning_history_budgeting_title)
        ViewStyler.applyCaptionStyle(title)
        title.setPadding(mSmallPadding, 0, mSmallPadding, 0)


        val layout = LinearLayout(requireContext())
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.orientation = LinearLayout.VERTICAL
        // Only top padding is set; the caption's small side padding keeps the text off the edges.
        layout.setPadding(0, mContentPadding, 0, 0)

        layout.addView(title)
        layout.addView(mRingChart)

        return layout
    }
}
