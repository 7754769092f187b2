/*
 * Shows a planning history snapshot as a projected-portfolio chart with goals not drawn. The
 * snapshot result must be a MyLife. The chart view is sized to defaultChartHeight and padded, and
 * it then gets the profile and projection to plot.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastProjectedPortfolioView

class FPRetirementPlannerTourFragment : FPPlanningHistoryDetailBaseFragment() {
    override fun createDefaultBodylayout(): View {
        val myLife = planningHistory.snapshot.result as MyLife
        val projectedPortfolioView = ForecastProjectedPortfolioView(
            context
        ).apply {
            renderGoals = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                defaultChartHeight
            )
            setPadding(0, mSmallPadding, 0, 0)
        }
        // The profile and projection both come from the same snapshot, so the chart shows the
        // saved state, not live data.
        projectedPortfolioView.setMyLifeProfile(myLife.profile, myLife.projection)
        return projectedPortfolioView
    }
}
