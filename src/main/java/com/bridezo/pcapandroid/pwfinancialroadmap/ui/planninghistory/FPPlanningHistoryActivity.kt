/*
 * Shows the list of planning history summaries. onCreate sets up the toolbar screen and adds one
 * fragment as root, and onStart asks MilestoneManager for the summaries. A successful fetch is
 * kept on the activity and the fragment is told to redraw through updateUI. A failed fetch shows a
 * dialog whose button runs the same load again.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.os.Bundle
import android.view.WindowManager

import app.analytics2.AnalyticsTracker
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources.ResourceIds
import app.roadmap.MilestoneManager

import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistorySummary

open class FPPlanningHistoryActivity : TimeoutToolbarActivity() {

    /**
     * Created with the activity, so the instance that init adds as root is the same one loadData's
     * success callback tells to redraw.
     */
    val fragment = FPPlanningHistoryFragment()

    /**
     * Stays unset until the first successful fetch, and loadData uses that state to decide whether
     * to fetch at all.
     */
    lateinit var mPlanningHistorySummaryList: ArrayList<PlanningHistorySummary>

    /**
     * Reading this before the first successful fetch throws UninitializedPropertyAccessException,
     * because the lateinit field is still unset.
     */
    fun getPlanningHistorySummaryList(): ArrayList<PlanningHistorySummary> {
        return mPlanningHistorySummaryList
    }

    fun init() {
        setTitle(TextFormatter.resolveStringRes(ResourceIds.fp_planning_history_title))
        addRootFragment(fragment, Bundle())
    }

    fun loadData() {
        // Once a fetch has succeeded, later onStart calls reuse the stored list instead of
        // requesting again.
        if (::mPlanningHistorySummaryList.isInitialized) {
            return
        }

        MilestoneManager.getInstance().fetchHistorySummaries(object : MilestoneManager.PlanningHistorySummaryListener {
            override fun onPlanningHistoryRequestSummaryComplete(planningHistorySummaryList: MutableList<PlanningHistorySummary>) {
                // The ArrayList constructor copies the elements, so the stored list is a separate
                // object from the manager's MutableList.
                mPlanningHistorySummaryList = ArrayList<PlanningHistorySummary>(planningHistorySummaryList)
                fragment.updateUI()
            }

            override fun onPlanningHistoryRequestSummaryError(errorList: List<PCError?>?, errorMessage: String?) {
                // The dialog button calls loadData again; after an error the field is still unset,
                // so the check above does not stop the retry.
                DialogHelper.showMessageWithButton(this@FPPlanningHistoryActivity, errorMessage, TextFormatter.resolveStringRes(ResourceIds.please_try_again)) { dialog, id ->
                    loadData()
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        createContentView()
        setBarBackgroundColor(false)
        readArguments()
        init()
        AnalyticsTracker.trackEventSimple(this, "Planning History Views", "Planning History",
                null, source)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen after a failed load tries again, while
        // a loaded list returns at once.
        loadData()
    }
}
