/*
 * Hosts the planning history fragment and fetches the user's history summaries for it. onCreate
 * sets up the toolbar activity, sets the title and adds the root fragment. onStart calls loadData
 * every time the activity becomes visible, but a request is made only while no list has been
 * stored yet. On success the list is stored and the fragment is told to refresh. On failure an
 * error dialog offers a retry that calls loadData again.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.os.Bundle
import android.view.WindowManager
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistorySummary
import app.analytics2.AnalyticsTracker
import app.helpers.DialogHelper
import ub.StringResources

open class FPPlanningHistoryActivity : TimeoutToolbarActivity() {
    /**
     * Unset until the first successful load. Reading it, or planningHistorySummaryList, before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var mPlanningHistorySummaryList: ArrayList<PlanningHistorySummary>
    /**
     * This one instance is both added as the root fragment in init and refreshed from the load
     * callback.
     */
    val fragment = FPPlanningHistoryFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        createContentView()
        setBarBackgroundColor(false)
        readArguments()
        init()
        AnalyticsTracker.trackScreen(this, "Planning History Views", "Planning History", null, source)
    }

    override fun onStart() {
        super.onStart()
        loadData()
    }

    fun init() {
        setTitle(StringResources.getString(R.string.fp_planning_history_title))
        addRootFragment(fragment, Bundle())
    }

    val planningHistorySummaryList: ArrayList<PlanningHistorySummary>
        get() = mPlanningHistorySummaryList

    fun loadData() {
        // Once a list has been stored, later onStart calls skip the request entirely.
        if (!::mPlanningHistorySummaryList.isInitialized) {
            PlanningHistoryManager.getInstance().getUserMilestonesHistorySummary(object : PlanningHistoryManager.PlanningHistoryRequestSummaryListener {
                override fun onPlanningHistoryRequestSummaryComplete(planningHistorySummaryList: List<PlanningHistorySummary>) {
                    // The manager's list is copied into a new ArrayList before the fragment is
                    // told to update.
                    mPlanningHistorySummaryList = ArrayList<PlanningHistorySummary>(planningHistorySummaryList)
                    fragment.updateUI()
                }

                override fun onPlanningHistoryRequestSummaryError(pcErrors: List<PCError>?, errorMessage: String?) {
                    // The list is still unset after an error, so the retry callback calls loadData
                    // and sends the request again.
                    DialogHelper.showError(this@FPPlanningHistoryActivity, errorMessage, StringResources.getString(R.string.please_try_again)) { dialog, which -> loadData() }
                }
            })
        }
    }
}
