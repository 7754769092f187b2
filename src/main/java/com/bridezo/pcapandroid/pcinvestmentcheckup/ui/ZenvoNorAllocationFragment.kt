/*
 * Shows the four allocation sections as menu rows and opens the matching detail screen when a row
 * is tapped. Each row pairs a section title with its takeaway text from zenvoNor.allocation. The
 * same screen runs a step-by-step tooltip tutorial. onCreateView connects the tutorial's delegate.
 * populateUI builds the rows and, if the tutorial should run, posts its first step. Each step then
 * goes through tutorialDidUpdateStep, which anchors the tooltip to a row. onDestroyView cancels
 * any pending step and closes the tooltip.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.analytics.ZenvoNorTracker
import app.helpers.TextFormatter
import app.resources4.ResourceIds
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection

class ZenvoNorAllocationFragment : ICMenuFragment(), Tutorial.TutorialDelegate {

    private lateinit var mAllocationTutorialViewModel: ZenvoNorAllocationTutorialViewModel

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the fragment.
     */
    private val mTutorialHandler = Handler()
    /**
     * Replays the tutorial's current step through the delegate callback, so the first tooltip uses
     * the same step-to-row mapping as later steps.
     */
    private val mTutorialRunnable = Runnable { tutorialDidUpdateStep(mAllocationTutorialViewModel.tutorial) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The view model is scoped to the ZenvoNorFragment found by tag, so tutorial
        // progress outlives this fragment. If that fragment is not found, the lateinit stays unset
        // and later uses throw.
        fragmentManager?.let {
            it.findFragmentByTag(ZenvoNorFragment::class.java.simpleName)?.let { mainFragment ->
                mAllocationTutorialViewModel = ViewModelProvider(mainFragment).get(ZenvoNorAllocationTutorialViewModel::class.java).apply {
                    tutorial.setDelegate(this@ZenvoNorAllocationFragment)
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        // The delayed step is cancelled first, so it cannot run against a recycler view that is
        // being torn down. The open tooltip is then dismissed.
        mTutorialHandler.removeCallbacks(mTutorialRunnable)
        activity?.let {activity ->
            mAllocationTutorialViewModel.tutorial.dismiss(activity)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the title comes back after a detail fragment pushed from
        // this menu is popped.
        setTitle(getScreenTitle())
    }

    override fun populateUI() {
        super.populateUI()
        // Row order is a contract: positions 0 to 3 here must match the branches in
        // onSectionSelected and the row indices used by the tutorial steps.
        recyclerViewAdapter.setMenu(listOf(
            ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.historical_performance), zenvoNor.allocation.historicalAssetClassPerformance.takeaway, true),
            ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.future_projections), zenvoNor.allocation.monteCarlo.takeaway, true),
            ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.risk_and_return), zenvoNor.allocation.efficientFrontier.takeaway, true),
            ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.allocation_comparison), zenvoNor.allocation.assetClassAllocation.takeaway, true)
        ), onSectionSelected)

        // The 500 ms delay lets the rows be laid out before the step looks up their view holders
        // by adapter position.
        if (mAllocationTutorialViewModel.shouldRun)
            mTutorialHandler.postDelayed(mTutorialRunnable, 500)
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.allocation_why_title)
    }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction>? {
        return zenvoNor.allocation.actions
    }

    /**
     * This label also tags every row click sent to the tracker from onSectionSelected.
     */
    override fun analyticsSubComponent(): String {
        return "Investment Checkup Allocation"
    }

    /* Interface and recycler view callbacks */

    override fun tutorialDidUpdateStep(tutorial: Tutorial) {
        // Nothing happens without an attached activity. Otherwise the previous tooltip is closed,
        // and the step number is compared with the enum ordinals to choose an anchor.
        activity?.let { activity ->
            mAllocationTutorialViewModel.tutorial.dismiss(activity)
            // A step at or past numSteps means the tutorial has finished, so nothing new is shown.
            if (mAllocationTutorialViewModel.tutorial.currentStep >= mAllocationTutorialViewModel.tutorial.numSteps) return
            // A step numbered below HISTORICAL's ordinal is not handled on this screen, so the
            // fragment navigates back instead of showing a tooltip.
            if (mAllocationTutorialViewModel.tutorial.currentStep < ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.HISTORICAL.ordinal) goBack()
            else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.HISTORICAL.ordinal) {
                // HISTORICAL anchors below row 0, and FUTURE anchors below row 1.
                mAllocationTutorialViewModel.tutorial.displayTutorial(activity, recyclerView.findViewHolderForAdapterPosition(0)!!.itemView, Gravity.BOTTOM, true)
            }
            else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.FUTURE.ordinal) {
                mAllocationTutorialViewModel.tutorial.displayTutorial(activity, recyclerView.findViewHolderForAdapterPosition(1)!!.itemView, Gravity.BOTTOM, true)
            }
            else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.RISKRETURN.ordinal) {
                // RISKRETURN and COMPARISON anchor to rows 2 and 3, with the tooltip placed above
                // the row.
                mAllocationTutorialViewModel.tutorial.displayTutorial(activity, recyclerView.findViewHolderForAdapterPosition(2)!!.itemView, Gravity.TOP, true)
            }
            else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.COMPARISON.ordinal) {
                mAllocationTutorialViewModel.tutorial.displayTutorial(activity, recyclerView.findViewHolderForAdapterPosition(3)!!.itemView, Gravity.TOP, true)
            }
            else mAllocationTutorialViewModel.tutorial.displayTutorial(activity, rootContainer, Gravity.CENTER, false)
        }
    }

    /**
     * Passed to the adapter as the click callback. Position is the row index and name is tracked
     * as the toggle clicked. Positions outside 0 to 3 are tracked but open nothing, and the host
     * activity must be a BaseToolbarActivity for the cast to succeed.
     */
    val onSectionSelected: (Int, String) -> Unit = { position: Int, name: String ->
        ZenvoNorTracker.trackToggleClick(name, analyticsSubComponent())

        when (position) {
            0 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorHistoricalPerformanceFragment(), null)
            1 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorFutureProjectionsFragment(), null)
            2 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorRiskAndReturnFragment(), null)
            3 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorAllocationComparisonFragment(), null)
        }
    }
}
