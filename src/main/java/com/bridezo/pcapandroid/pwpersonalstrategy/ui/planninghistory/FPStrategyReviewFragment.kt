/*
 * Builds the detail body for a planning-history entry whose snapshot result is a strategy
 * recommendation. Only when that recommendation is at the accepted strategy-review stage are its
 * allocation comparisons turned into chicklet list items and shown in a pie-chart list view with a
 * title and left and right explanations. Every other stage returns null, so no body is produced.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.planninghistory

import android.view.View
import android.view.ViewGroup

import app.helpers.TextFormatter
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.pwfinancialroadmap.model.StrategyRecommendation
import com.bridezo.pcapandroid.pwfinancialroadmap.model.extension.toPCChickletListItems
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPieChartListView
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment

class FPStrategyReviewFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View? {
        // The cast throws ClassCastException if the snapshot holds any other result type, so this
        // fragment must only be used for strategy-recommendation entries.
        val result = planningHistory.snapshot.result as StrategyRecommendation
        return if (result.stage == StrategyRecommendation.StrategyRecommendationStage.STRATEGY_REVIEW_ACCEPTED) {
            val title = TextFormatter.getResourceString(StringResourceIds.planning_history_strategy_review_title)
            val data = result.allocation.allocationSet
            val list = getDataList(data)
            val leftExplanation = TextFormatter.getResourceString(StringResourceIds.planning_history_strategy_review_left_explanation)
            val rightExplanation = TextFormatter.getResourceString(StringResourceIds.planning_history_strategy_review_right_explanation)
            FPPieChartListView(requireContext(), title, list, "", leftExplanation, rightExplanation).apply {
                // Width fills the parent and height wraps the content; only a top padding from the
                // base fragment's content padding is applied.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(0, mContentPadding, 0, 0)
            }
        } else {
            null
        }
    }

    private fun getDataList(list: List<StrategyRecommendationAllocationComparison>): ArrayList<PCChickletListItemData> {
        // The cast assumes the extension returns an ArrayList; any other List implementation would
        // make it throw.
        return list.toPCChickletListItems() as ArrayList<PCChickletListItemData>
    }
}
