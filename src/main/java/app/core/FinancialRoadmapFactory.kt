package app.core

import android.content.Context
import android.view.View
import app.helpers.DeepLinkRouter
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.ui.financialroadmap.MainActivityDrawerFinancialRoadmapContainerListItem
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerAnimatedListItem

/**
 * Makes the financial roadmap's drawer row for MainActivity: a container that shows the
 * prerequisite meter or the roadmap status row once milestones are loaded, and opens the roadmap
 * (financial-roadmap in ScreenMap.json) when tapped.
 */
class FinancialRoadmapFactory {
    companion object {
        @JvmStatic
        fun create(context: Context): MainActivityDrawerAnimatedListItem? {
            val row = MainActivityDrawerFinancialRoadmapContainerListItem(context)
            row.setOnClickListener(View.OnClickListener {
                AppNavigationManager.getInstance().broadcastPendingNavigation(context, DeepLinkRouter.buildPath("financial-roadmap"))
            })
            return row
        }
    }
}
