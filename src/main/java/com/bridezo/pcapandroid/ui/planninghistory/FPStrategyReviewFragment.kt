/*
 * Shows a strategy-review snapshot from the planning history as a pie chart of allocation
 * comparisons, but only when the review stage is accepted. createDefaultBodylayout checks the
 * stage, and for the accepted stage it turns the allocation set into legend entries through
 * getDataList. For every other stage it returns null and builds no chart.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.model.financialplanning.StrategyRecommendation
import com.bridezo.pcapandroid.pcfinancialplanning.model.StrategyRecommendationAllocationComparison
import com.bridezo.pcapandroid.pcfinancialplanning.model.extension.toPCChickletListItems
import java.util.ArrayList
import ub.StringResources

class FPStrategyReviewFragment : FPPlanningHistoryDetailBaseFragment() {
    override fun createDefaultBodylayout(): View? {
        // Throws ClassCastException if the snapshot result is not a StrategyRecommendation.
        val strategyRecommendation =
            planningHistory.snapshot.result as StrategyRecommendation
        val stage = strategyRecommendation.stage

        // Only an accepted review is charted; an allocation is read only in this branch.
        if (stage == StrategyRecommendation.StrategyRecommendationStage.STRATEGY_REVIEW_ACCEPTED) {
            val allocationSet = strategyRecommendation.allocation.allocationSet

            return FPPieChartListView(
                requireContext(),
                StringResources.getResourceString(R.string.planning_history_strategy_review_title),
                getDataList(
                    allocationSet
                ),
                "",
                StringResources.getResourceString(R.string.planning_history_strategy_review_left_explanation),
                StringResources.getResourceString(R.string.planning_history_strategy_review_right_explanation)
            ).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(0, mContentPadding, 0, 0)
            }
        }

        // Reached for every stage other than STRATEGY_REVIEW_ACCEPTED.
        return null
    }

    /**
     * Each allocation comparison is converted by the toPCChickletListItems extension. The result
     * is cast to ArrayList, so at runtime the extension must return an ArrayList.
     */
    private fun getDataList(list : List<StrategyRecommendationAllocationComparison>) : ArrayList<PCChickletListItemData> {
        return list.toPCChickletListItems() as ArrayList<PCChickletListItemData>
    }
}
