/*
 * Feeds the financial-planning dashboard's takeaway: a refreshing flag built from the cash-flow
 * planner status, and the cash-flow summary text.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import androidx.lifecycle.map
import com.bridezo.pcapandroid.core.model.DataStatus
import app.planner.PlannerManagers

class FPDashboardSectionViewModel : PCDashboardSectionViewModel() {

    override fun setupTakeawayLiveData() {
        // A null status collection maps to false, so the flag is true only while REFRESHING is
        // present.
        mTakeawayRefreshing = PlannerManagers.getSavingsPlannerManager().cashFlowPlannerStatus
            .map { statuses -> statuses != null && statuses.contains(DataStatus.REFRESHING) }
    }

    override fun getTakeawayMessage(): String?  {
        return PlannerManagers.getCashFlowSummary()
    }

}
