/*
 * Shows the projected portfolio chart for a retirement planner snapshot in planning history. The
 * snapshot result is cast to MyLife, and its profile and projection are handed to
 * ForecastProjectedPortfolioView with goals turned off.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastProjectedPortfolioView
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment

class FPRetirementPlannerTourFragment: FPPlanningHistoryDetailBaseFragment() {

    override fun createDefaultBodylayout(): View {
        val myLifeProfile: MyLife =  planningHistory.snapshot.result as MyLife
        return ForecastProjectedPortfolioView(context).also {
            it.setRenderGoals(false)
            // The height comes from the view's own default chart height rather than wrapping its
            // content.
            val chartTile: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, it.defaultChartHeight)
            it.layoutParams = chartTile
            it.setPadding(0,mSmallPadding,0,0)
            it.setMyLifeProfile(myLifeProfile.profile,myLifeProfile.projection)
        }
    }
}
