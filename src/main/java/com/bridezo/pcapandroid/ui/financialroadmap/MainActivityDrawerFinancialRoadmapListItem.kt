/*
 * Drawer row that shows the financial roadmap title, with a status label and indicator color taken
 * from the first roadmap item that needs attention. update() walks the items from
 * getRoadmapItems(false) in order. It stops at the first suggestion, the first in-progress
 * milestone, or the first open or ready-for-review milestone; milestones in any other state are
 * passed over.
 */
package com.bridezo.pcapandroid.ui.financialroadmap

import android.content.Context
import app.roadmap.MilestoneManager
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneSuggestion
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerIndicatorListViewItem
import app.helpers.TextFormatter

class MainActivityDrawerFinancialRoadmapListItem : MainActivityDrawerIndicatorListViewItem {
    constructor(context: Context) : super(context, true) {
        id = R.id.main_menu_financial_roadmap_main
    }

    override fun update() {
        // Stays empty when no item matches, and then the indicator color is not touched. In the
        // in-progress case it also stays empty, but the color is set to 0.
        var statusString = ""

        val milestoneList = MilestoneManager.getInstance().getRoadmapItems(false)
        if (milestoneList != null && milestoneList.isNotEmpty()) {
            for (item in milestoneList) {
                when (item) {
                    is UserMilestoneSuggestion -> {
                        super.updateIndicatorColor(item.statusColor)
                        statusString = "SUGGESTION"
                        break
                    }
                    else -> {
                        // Every item that is not a suggestion must be a UserMilestone, or this
                        // cast throws.
                        val milestone = item as UserMilestone
                        if (milestone.isInProgress) {
                            super.updateIndicatorColor(0)
                            break
                        } else if (milestone.isOpen || milestone.isReadyForReview) {
                            super.updateIndicatorColor(milestone.statusColor)
                            // For example, items [a milestone in none of the three states, an open
                            // milestone] skip the first and label the row with the second one's
                            // status name.
                            statusString = milestone.status.name
                            break
                        }
                    }
                }
            }
        }
        super.update(TextFormatter.getResourceString(R.string.financial_roadmap), statusString, false)
    }
}
