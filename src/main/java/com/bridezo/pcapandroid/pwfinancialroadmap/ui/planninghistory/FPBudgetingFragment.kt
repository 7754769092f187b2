/*
 * Builds the body of a budgeting planning-history detail screen: a bold title above a spending
 * ring chart. The snapshot result is read as a TargetSpendingInterval. Its ISO start and end dates
 * become the chart's DateRange, its target goes straight to the chart, and its current amount goes
 * in as the budgeting total of a TransactionSummaries with no aggregates.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.core.ViewUtils2

import app.helpers.DateRange
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.helpers.TextStyles

import app.resources2.DimenIds
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.model.TargetSpendingInterval
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingRingChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import axis.AxisUtils

class FPBudgetingFragment : FPPlanningHistoryDetailBaseFragment() {

  override fun createDefaultBodylayout(): View {
    val chart = SpendingRingChart(requireContext())
    // The snapshot result must be a TargetSpendingInterval; any other type makes this cast throw
    // ClassCastException.
    val spendingInterval = planningHistory.snapshot.result as TargetSpendingInterval
    val startDate = DateUtils2.parseIsoDate(spendingInterval.startDate)
    val endDate = DateUtils2.parseIsoDate(spendingInterval.endDate)
    val dateRange = DateRange(startDate, endDate)

    // Only the total is filled in and the aggregates list is left empty, so the current amount is
    // the only spending figure the chart receives.
    val summaries: TransactionSummaries = TransactionSummaries().apply {
      budgeting.aggregates = mutableListOf()
      budgeting.total = spendingInterval.current
    }

    chart.displayEditButton(false)

    // Chart height leaves room for the axis on both sides
    chart.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewUtils2.getDimensionPixels(activity, DimenIds.planning_history_chart_size) +
        (AxisUtils.axisPadding(chart.axisSize) * 2)
    )
    
    // The target is passed separately from summaries, so the chart gets both the interval's
    // current total and its target for the same date range.
    chart.updateChart(
      dateRange,
      false,
      0L,
      null,
      spendingInterval.target,
      summaries,
      null,
      true
    )

    // mSmallPadding and mContentPadding come from the base fragment; the title only gets
    // horizontal padding so it lines up with the content.
    val title = DefaultTextView(context).apply {
      text = TextFormatter.getString(ResourceIds.fp_planning_history_budgeting_title)
      TextStyles.styleTitleBoldSecondary(this)
      setPadding(mSmallPadding, 0, mSmallPadding, 0)
    }
    
    // The title and chart are stacked vertically, and the container's top padding separates them
    // from whatever the base fragment places above this body.
    val chartContainer = LinearLayout(requireContext()).apply {
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      orientation = LinearLayout.VERTICAL
      setPadding(0, mContentPadding, 0, 0)
      addView(title)
      addView(chart)
    }
    
    return chartContainer
  }
}
