package app.core

import android.content.Context
import com.bridezo.pcapandroid.ui.financialroadmap.MainActivityDrawerFinancialRoadmapContainerListItem
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerAnimatedListItem

/**
 * Makes the financial roadmap's drawer row for MainActivity: a container that shows the
 * prerequisite meter or the roadmap status row once milestones are loaded.
 */
class FinancialRoadmapFactory {
    companion object {
        @JvmStatic
        fun create(context: Context): MainActivityDrawerAnimatedListItem? {
            return MainActivityDrawerFinancialRoadmapContainerListItem(context)
        }
    }
}
