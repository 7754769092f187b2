/*
 * Shows a drawer entry for the financial roadmap only once milestone info exists, and swaps its
 * single child between a progress-meter item and a status item. A broadcast on the
 * "REFRESH_MILESTONES" channel posts update() to the UI thread. The observer is registered in
 * onAttachedToWindow and removed in onDetachedFromWindow, so refreshes arrive only while the view
 * is attached. Each update() picks the child type, replaces the child if its type differs, then
 * forwards update() to that child.
 */
package com.bridezo.pcapandroid.ui.financialroadmap

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import app.roadmap.MilestoneManager
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerAnimatedListItem
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

class MainActivityDrawerFinancialRoadmapContainerListItem(context: Context) : RelativeLayout(context), MainActivityDrawerAnimatedListItem {

    /**
     * Holds at most one child, which is also the only view this code adds to the layout; it stays
     * null until the first update() that finds milestone info.
     */
    private var innerView: MainActivityDrawerAnimatedListItem? = null

    // Observes only while the view is attached, so a dropped view is not kept by the channel.
    private val refreshObserver = object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent?) {
            // The view's handler runs update() on the UI thread. Broadcasts sent while the view
            // is detached are not observed, so they are skipped.
            handler?.post { this@MainActivityDrawerFinancialRoadmapContainerListItem.update() }
        }
    }

    init {
        // Starts hidden. Nothing here hides it again, so once milestone info has been seen the
        // entry stays visible.
        this.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BroadcastManager.observeForever("REFRESH_MILESTONES", refreshObserver)
    }

    override fun onDetachedFromWindow() {
        BroadcastManager.removeObserver("REFRESH_MILESTONES", refreshObserver)
        super.onDetachedFromWindow()
    }

    override fun playAnimation(b: Boolean?) {
        // Has no effect before update() has created a child.
        innerView?.playAnimation(b!!)
    }

    override fun update() {
        // Without milestone info, both the child and the visibility are left as they are.
        if (MilestoneManager.getInstance().hasMilestonesInfo()) {
            this.visibility = View.VISIBLE

            // The meter item is shown while prerequisites are pending, otherwise the status item.
            val hasPendingPrerequisites = MilestoneManager.hasPendingPrerequisites(MilestoneManager.getInstance().getMilestonesInfo())
            if (hasPendingPrerequisites) {
                // Replaces the child only when its type changes, so repeated updates in the same
                // state keep the existing view and just refresh it.
                if (innerView !is MainActivityDrawerListFinancialRoadmapMeterItem) {
                    if (innerView != null) {
                        // Removing the old child before adding the new one keeps a single child in
                        // the layout.
                        removeView(innerView as View)
                    }
                    innerView = MainActivityDrawerListFinancialRoadmapMeterItem(context)
                    addView(innerView as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                }
            } else {
                // The null check also covers the first update, when no child exists yet.
                if (null == innerView || innerView is MainActivityDrawerListFinancialRoadmapMeterItem) {
                    if (innerView != null) {
                        removeView(innerView as View)
                    }
                    innerView = MainActivityDrawerFinancialRoadmapListItem(context)
                    addView(innerView as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                }
            }
            innerView?.update()
        }

    }
}
