/*
 * Builds the planning-history detail views for a snapshot whose input is cast to
 * EmployerPlanAnalysis; the cast throws if the input is any other type. The default body shows a
 * pie-chart list for the first planner account only, and returns null when there are no accounts.
 * The list body shows one row per account owner's first name, and tapping a row opens a pie-chart
 * fragment for that account. Both paths build the same title and turn the account's target fund
 * allocations into chart rows through getDataList.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.NumberFormatUtils
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcfinancialplanning.model.EmployerPlanAnalysis
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPListBodyAdapter
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPieChartListFragment
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPieChartListView
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import java.util.Locale

open class FPEmployerPlanAnalysisFragment : FPPlanningHistoryDetailBaseFragment() {
    override fun createDefaultBodylayout(): View? {
        val employerPlanAnalysis = planningHistory.snapshot.input as EmployerPlanAnalysis
        val plannerAccounts = employerPlanAnalysis.plannerAccounts
        // An empty plannerAccounts map yields null. Otherwise only the first value in the map's
        // iteration order is charted.
        return if (plannerAccounts.values.iterator().hasNext()) {
            val plannerAccount = plannerAccounts.values.iterator().next()
            // The resource string is used as a format pattern, and the owner's first name fills
            // its first placeholder.
            val title = String.format(Locale.US, TextFormatter.getResourceString(ResourceIds.planning_history_employer_plan_analysis_title), plannerAccount.ownerName.firstName)
            val fundAllocations = plannerAccount.targetFundAllocations
            FPPieChartListView(requireContext(), title, getDataList(fundAllocations), "", TextFormatter.getResourceString(ResourceIds.fund), TextFormatter.getResourceString(ResourceIds.recommended)).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                // Only top padding is added, to separate the chart from the content above it.
                setPadding(0, mContentPadding, 0, 0)
            }
        } else null
    }

    override fun createListBodylayout(): View? {
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val inputList = RecyclerView(requireContext()).apply {
            layoutParams = params
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(PCDividerItemDecoration())
        }
        val employerPlanAnalysis = planningHistory.snapshot.input as EmployerPlanAnalysis
        val plannerAccounts = employerPlanAnalysis.plannerAccounts
        val iterator = plannerAccounts.values.iterator()
        // Names and accounts are appended in the same loop, so adapter row i and
        // orderedPlannerAccounts[i] always refer to the same account. The click handler depends on
        // that alignment.
        val data = arrayListOf<String>()
        val orderedPlannerAccounts = mutableListOf<EmployerPlanAnalysis.PlannerAccount>()
        while (iterator.hasNext()) {
            val plannerAccount = iterator.next()
            data.add(plannerAccount.ownerName.firstName)
            orderedPlannerAccounts.add(plannerAccount)
        }
        inputList.adapter = FPListBodyAdapter(data, object : FPListBodyAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val plannerAccount = orderedPlannerAccounts[position]
                val title = String.format(Locale.US, TextFormatter.getResourceString(ResourceIds.planning_history_employer_plan_analysis_title), plannerAccount.ownerName.firstName)
                // The pushed fragment gets the milestone status date plus the same title and rows
                // the default body builds. The host activity must be a TimeoutToolbarActivity, or
                // the cast throws.
                val fundAllocations = plannerAccount.targetFundAllocations
                (activity as TimeoutToolbarActivity).addFragment(FPPieChartListFragment(planningHistory.milestoneStatusDate, title, getDataList(fundAllocations)), null)
            }
        })

        val linearLayout = LinearLayout(context).apply {
            layoutParams = params
            orientation = LinearLayout.VERTICAL
            addView(inputList)
            setPadding(mSmallPadding, mContentPadding, mSmallPadding, 0)
        }
        // The divider is appended after the list inside the padded column.
        ViewHelper.addDefaultDivider(linearLayout)
        return linearLayout
    }

    /**
     * The palette is sized to the allocation count and indexed in step with it, so each row gets
     * its own color. For example, three allocations select a three-color palette, and rows 0 to 2
     * take colors 0 to 2. Each row carries the symbol, the formatted percentage, the description
     * and the raw percentage as a double. An empty list returns an empty list.
     */
    fun getDataList(fundAllocations: List<EmployerPlanAnalysis.PlannerAccount.TargetFundAllocation>): ArrayList<PCChickletListItemData> {
        val list: ArrayList<PCChickletListItemData> = ArrayList()
        val colors = ThemeColors.AccountPalette.ASSET.selectPalette(fundAllocations.size)
        for (i in fundAllocations.indices) {
            list.add(PCChickletListItemData(colors[i], fundAllocations[i].symbol, NumberFormatUtils.formatPercent(fundAllocations[i].percentage.toDouble(), true, false, 1), fundAllocations[i].description, fundAllocations[i].percentage.toDouble()))
        }
        return list
    }
}
