/*
 * Builds the body for a planning-history snapshot of a portfolio checkup. It shows a padded
 * vertical list of three menu rows (allocation, stocks, costs), each with that section's main
 * takeaway, followed by a divider. The setupUI override keeps the base layout and only repaints
 * its roots with the inverse-surface color.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import checkupres.R
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor
import com.bridezo.pcapandroid.pcinvestmentcheckup.ui.ICMenuAdapter
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.viewDoubleUnit
class FPHolisticPortfolioReviewFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View {

        // The cast throws if the snapshot result is not an ZenvoNor, so this screen only
        // works for checkup snapshots.
        val snapshotResult = planningHistory.snapshot.result as ZenvoNor

        val portfolioReviewMenuAdapter = ICMenuAdapter()
        // Rows appear in this list order, and each pairs a resource title with the matching
        // snapshot section's mainTakeaway.
        portfolioReviewMenuAdapter.setMenu(listOf(
                ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(R.string.ic_menu_item_allocation), snapshotResult.allocation.mainTakeaway, false),
                ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(R.string.ic_menu_item_stocks), snapshotResult.stock.mainTakeaway, false),
                ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(R.string.ic_menu_item_costs), snapshotResult.cost.mainTakeaway, false)), null)

        val context = context
        val bodyLayout = LinearLayout(context)
        bodyLayout.orientation = LinearLayout.VERTICAL

        // requireContext() throws if the fragment is detached, while the LinearLayout above takes
        // the nullable context property.
        val portfolioReviewList = RecyclerView(requireContext())
        portfolioReviewList.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Without a layout manager, RecyclerView lays out no items, so the menu rows would not
        // appear.
        portfolioReviewList.layoutManager = LinearLayoutManager(portfolioReviewList.context)
        portfolioReviewList.setPadding(portfolioReviewList.viewDoubleUnit, portfolioReviewList.viewDoubleUnit, portfolioReviewList.viewDoubleUnit, portfolioReviewList.viewDoubleUnit)
        portfolioReviewList.adapter = portfolioReviewMenuAdapter

        bodyLayout.addView(portfolioReviewList)

        // This is added after the list, so the divider sits below the menu rows.
        ViewHelper.addDefaultDivider(bodyLayout)

        return bodyLayout
    }

    override fun setupUI(): View {
        val rootView = super.setupUI()
        rootView.setBackgroundColor(ThemeColors.getInverseSurface())
        // Both the view returned by super and fRootView get the same color, so neither shows a
        // different background behind the body.
        fRootView.setBackgroundColor(ThemeColors.getInverseSurface())
        return rootView
    }
}
