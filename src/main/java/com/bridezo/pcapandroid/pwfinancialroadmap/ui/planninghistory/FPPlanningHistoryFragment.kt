/*
 * Builds a full-width RecyclerView in code as the fragment's whole view, with a planning history
 * adapter and divider decoration, and refreshes that list from its host activity on request.
 * onCreateView hands off to setupUI, which keeps the list in a lateinit field; updateUI reads that
 * field, so it can run only after the view exists and only while hosted by
 * FPPlanningHistoryActivity, whose summary list it passes to the adapter.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration

class FPPlanningHistoryFragment : BaseFragment() {

    private lateinit var planningHistoryRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setupUI()
    }

    fun setupUI(): View? {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val recyclerView = RecyclerView(activity as Context).apply {
            // A fixed id lets the framework save and restore the list's view state, such as scroll
            // position.
            this.id = R.id.planning_history_recycler_view
            this.layoutParams = lp
            this.layoutManager = LinearLayoutManager(activity)
            this.adapter = FPPlanningHistoryAdapter()
            this.addItemDecoration(PCDividerItemDecoration())
        }
        planningHistoryRecyclerView = recyclerView
        return recyclerView
    }

    fun updateUI() {
        // Both casts throw ClassCastException if the adapter was replaced or the host is a
        // different activity.
        val adapter = planningHistoryRecyclerView.adapter as FPPlanningHistoryAdapter
        val activity = this.activity as FPPlanningHistoryActivity
        adapter.updateData(activity.getPlanningHistorySummaryList())
    }
}
