/*
 * Shows the planning history as a vertical list built entirely in code. onCreateView builds the
 * RecyclerView with its adapter and divider, and updateUI later pushes the host activity's summary
 * list into that adapter, so updateUI must run only after the view exists.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.R.id as ResourceIds
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration

class FPPlanningHistoryFragment : BaseFragment() {
    /**
     * Assigned in setupUI; reading it earlier throws because it is lateinit.
     */
    private lateinit var planningHistoryRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupUI()
    }

    /**
     * Each call creates a new RecyclerView and adapter and replaces the stored one.
     */
    fun setupUI(): View {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        planningHistoryRecyclerView = RecyclerView(activity as Context).apply {
            id = ResourceIds.planning_history_recycler_view
            this.layoutParams = layoutParams
            layoutManager = LinearLayoutManager(activity)
            adapter = FPPlanningHistoryAdapter()
            addItemDecoration(PCDividerItemDecoration())
        }
        return planningHistoryRecyclerView
    }

    /**
     * The host activity must be FPPlanningHistoryActivity and the adapter must be the one from
     * setupUI, or the casts throw.
     */
    fun updateUI() {
        (planningHistoryRecyclerView.adapter as FPPlanningHistoryAdapter).updateData((activity as FPPlanningHistoryActivity).planningHistorySummaryList)
    }
}
