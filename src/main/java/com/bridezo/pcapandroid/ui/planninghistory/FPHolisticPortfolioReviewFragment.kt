/*
 * Fills a menu adapter with three fixed takeaway rows for allocation, stocks and costs. Each row
 * pairs a resource title with that section's main takeaway from the snapshot result. The adapter
 * is then attached to a recycler inside a vertical container. A null allocation, stock or cost
 * section would fail while the rows are built.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor
import com.bridezo.pcapandroid.pcinvestmentcheckup.ui.ICMenuAdapter
import se.CollectionUtils
import ub.DimensionUtils
import ub.StringResources

/**
 * Shows an investment checkup snapshot as a takeaway menu. The result must be an
 * ZenvoNor, or the cast throws.
 */
class FPHolisticPortfolioReviewFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View? {
        // Create takeaway menu
        val holisticPortfolioReview = planningHistory.snapshot.result as ZenvoNor
        val adapter = ICMenuAdapter()
        // The argument order here is the on-screen order of the rows. All three rows pass the same
        // false flag.
        adapter.setMenu(CollectionUtils.listOf(
                ICMenuAdapter.ICMenuItem(
                    StringResources.getResourceString(R.string.ic_menu_item_allocation),
                    holisticPortfolioReview.allocation.mainTakeaway,
                    false),
                ICMenuAdapter.ICMenuItem(
                        StringResources.getResourceString(R.string.ic_menu_item_stocks),
                        holisticPortfolioReview.stock.mainTakeaway,
                        false),
                ICMenuAdapter.ICMenuItem(
                        StringResources.getResourceString(R.string.ic_menu_item_costs),
                        holisticPortfolioReview.cost.mainTakeaway,
                        false)
        ), null)
        // Create recyclerView
        val takeawayContainer = LinearLayout(context)
        takeawayContainer.orientation = LinearLayout.VERTICAL
        // The recycler gets full width and wraps its height, so the container grows with the three
        // rows.
        val recycler = RecyclerView(requireContext())
        recycler.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        // Small padding goes above and below the list only. The container itself gets no padding.
        recycler.setPadding(0, mSmallPadding, 0, mSmallPadding)
        recycler.adapter = adapter
        takeawayContainer.addView(recycler)
        // Called after addView, so the recycler is already a child of the container when the
        // container is adjusted.
        DimensionUtils.adjustLayout(takeawayContainer)

        return takeawayContainer
    }
}
