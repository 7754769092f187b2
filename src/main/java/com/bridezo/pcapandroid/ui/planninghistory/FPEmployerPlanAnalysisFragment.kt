/*
 * Shows an employer plan analysis snapshot whose input holds planner accounts in a map. The
 * default body draws one account's target fund allocations as a pie chart with a list. The list
 * body has one row per account, labelled by the owner's first name, and tapping a row pushes a pie
 * chart fragment for that account. Both paths build the same title and pass the allocations
 * through getDataList, which turns them into colored chart rows. The class is open, so subclasses
 * can override these builders.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import xc.CurrencyFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.model.financialplanning.EmployerPlanAnalysis
import app.helpers.ColorPalette
import ub.DimensionUtils
import ub.StringResources
import java.util.Locale

open class FPEmployerPlanAnalysisFragment : FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View? {
        val employerPlanAnalysis = planningHistory.snapshot.input as EmployerPlanAnalysis
        val plannerAccounts = employerPlanAnalysis.plannerAccounts

        // An empty map returns null. Otherwise only the first value in the map's iteration order
        // is shown.
        if (plannerAccounts.values.iterator().hasNext())
        {
            val plannerAccount = plannerAccounts.values.iterator().next()
            val firstName = plannerAccount.ownerName.firstName
            // The resource string is a format pattern that takes the owner's first name as its one
            // argument.
            val titleStr = String.format(Locale.US, StringResources.getResourceString(R.string.planning_history_employer_plan_analysis_title), firstName)
            // Precondition: the account must carry allocations, because the !! below throws on
            // null.
            val targetFundAllocations = plannerAccount.targetFundAllocations

            val pieChartListView = FPPieChartListView(requireContext(), titleStr, getDataList(targetFundAllocations!!),
                    "", StringResources.getResourceString(R.string.fund), StringResources.getResourceString(R.string.recommended))
            pieChartListView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            pieChartListView.setPadding(0, mContentPadding, 0, 0)
            return pieChartListView
        }
        return null
    }

    override fun createListBodylayout(): View {

        val matchParentParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recycler = RecyclerView(requireContext())
        recycler.layoutParams = matchParentParams
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.addItemDecoration(PCDividerItemDecoration())

        // Parse out required info from snapshot
        val employerPlanAnalysis = planningHistory.snapshot.input as EmployerPlanAnalysis
        val plannerAccounts = employerPlanAnalysis.plannerAccounts.values
        val listItems = ArrayList<String>()
        val data = ArrayList<EmployerPlanAnalysis.PlannerAccount>()
        // Rows and data are built in one pass over the map values, so row i maps to data[i]. The
        // order is the map's iteration order, the same order the default body takes its first
        // value from.
        for (plannerAccount in plannerAccounts) {
            listItems.add(plannerAccount.ownerName.firstName)
            data.add(plannerAccount)
        }

        // Create adapter for recycler
        recycler.adapter = FPListBodyAdapter(listItems,
                object : FPListBodyAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The title and chart rows are rebuilt on each tap from the tapped
                        // account, the same way the default body builds them for its account.
                        val plannerAccount = data[position]
                        val firstName = plannerAccount.ownerName.firstName
                        val titleStr = String.format(Locale.US, StringResources.getResourceString(R.string.planning_history_employer_plan_analysis_title), firstName)
                        // Same precondition as the default body: a null allocation list throws at
                        // the !! below.
                        val targetFundAllocations = plannerAccount.targetFundAllocations
                        (activity as TimeoutToolbarActivity).addFragment(
                                FPPieChartListFragment(planningHistory.milestoneStatusDate, titleStr, getDataList(targetFundAllocations!!)),
                                null)
                    }
                })

        val outerLayout = LinearLayout(context)
        outerLayout.layoutParams = matchParentParams
        outerLayout.orientation = LinearLayout.VERTICAL
        outerLayout.addView(recycler)
        outerLayout.setPadding(mSmallPadding, mContentPadding, mSmallPadding, 0)
        DimensionUtils.adjustLayout(outerLayout)

        return outerLayout
    }

    fun getDataList(fundAllocations: List<EmployerPlanAnalysis.PlannerAccount.TargetFundAllocation>):
            ArrayList<PCChickletListItemData> {
        // Create chart data object
        val dataList = ArrayList<PCChickletListItemData>()
        // Exactly fundAllocations.size colors are requested, so colors[i] exists for every index
        // in the loop. An empty allocation list gives an empty result.
        val colors = ColorPalette.PaletteType.ASSET.getColors(fundAllocations.size)
        for (i in fundAllocations.indices) {
            dataList.add(PCChickletListItemData(
                    colors[i],
                    fundAllocations[i].symbol,
                    CurrencyFormatter.formatPercent(fundAllocations[i].percentage.toDouble(), true, false, 1),
                    fundAllocations[i].description,
                    fundAllocations[i].percentage.toDouble()
            ))
        }

        return dataList
    }
}
