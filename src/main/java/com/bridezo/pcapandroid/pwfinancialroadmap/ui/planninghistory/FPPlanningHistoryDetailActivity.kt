/*
 * Opens one planning history snapshot. readArguments takes the snapshot id and name from the
 * navigation query, and init shows that name as the title and requests the full PlanningHistory
 * from MilestoneManager. On success the fetched name replaces the title, a fragment chosen by
 * snapshot type is added as root with the PlanningHistory serialized into its arguments, and a
 * screen view is tracked. A null result closes the activity, and an error shows a sign-out dialog.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.os.Bundle
import android.view.WindowManager

import app.analytics2.AnalyticsTracker
import app.helpers.DialogHelper
import app.roadmap.MilestoneManager

import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistory

open class FPPlanningHistoryDetailActivity : TimeoutToolbarActivity() {

    /**
     * Filled by readArguments from activeMilestoneId; init uses it both for the request and for
     * the analytics params.
     */
    var mSnapshotID = ""
    /**
     * Filled by readArguments from the query's name and shown as the title until the fetched
     * history supplies its own name.
     */
    var mName = ""

    // Fragments living in other modules are created by reflection; falls back to the base fragment.
    private fun planningHistoryFragment(classString: String) : FPPlanningHistoryDetailBaseFragment {
        // Any exception is caught and ignored, whether the class is missing, has no no-argument
        // constructor, throws while constructing, or is not the base fragment type.
        try {
            val aClass = Class.forName(classString)
            val constructor = aClass.getDeclaredConstructor()
            // The named class needs a no-argument constructor and must extend
            // FPPlanningHistoryDetailBaseFragment, or the cast fails and the fallback below is
            // used.
            return constructor.newInstance() as FPPlanningHistoryDetailBaseFragment
        } catch (exception: Exception) {
        }
        return FPPlanningHistoryDetailBaseFragment()
    }

    fun init() {
        // The name from the arguments is shown while the request runs; the success callback
        // overwrites it with the fetched name.
        title = mName

        MilestoneManager.getInstance().requestPlanningHistory(mSnapshotID, object : MilestoneManager.PlanningHistoryListener {
            override fun onPlanningHistoryRequestComplete(planningHistory: PlanningHistory?) {
                // A null history ends the screen through finish with no message shown.
                if (planningHistory != null) {
                    title = planningHistory.name

                    openPlanningDetailFragment(planningHistory)

                    // The analytics params use the same keys as the navigation query that
                    // readArguments reads.
                    val params = HashMap<String, Any>()
                    params["activeMilestoneId"] = mSnapshotID
                    val name = planningHistory.name
                    params["name"] = name
                    AnalyticsTracker.trackScreenView(this@FPPlanningHistoryDetailActivity, "Planning History Details",
                            "Planning History", source, params)
                } else {
                    finish()
                }
            }

            override fun onPlanningHistoryRequestError(errorList: MutableList<PCError?>?, errorMessage: String?) {
                // Unlike the list screen, an error here offers no retry; the server message goes
                // straight into the sign-out dialog.
                DialogHelper.showSignOutDialog(this@FPPlanningHistoryDetailActivity, errorMessage, false)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        createContentView()
        setBarBackgroundColor(false)
        // readArguments must run before init, which reads mSnapshotID and mName.
        readArguments()
        init()
    }

    fun openPlanningDetailFragment(planningHistory: PlanningHistory) {
        // Three types build fragments from this package directly, the others are named by class
        // string and built through planningHistoryFragment, and any type not listed gets the base
        // fragment.
        val fragment: FPPlanningHistoryDetailBaseFragment = when (planningHistory.getSnapshotType()) {
            PlanningHistory.PlanningHistorySnapshotType.REQUEST_ADVICE -> FPRequestAdviceFragment()
            PlanningHistory.PlanningHistorySnapshotType.EMERGENCY_FUND -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPEmergencyFundFragment")
            PlanningHistory.PlanningHistorySnapshotType.EMPLOYER_PLAN_ANALYSIS -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPEmployerPlanAnalysisFragment")
            PlanningHistory.PlanningHistorySnapshotType.RETIREMENT_CASH_FLOW_PLANNING -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPRetirementCashFlowPlanningFragment")
            PlanningHistory.PlanningHistorySnapshotType.BUDGETING -> FPBudgetingFragment()
            PlanningHistory.PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPEducationSavingsAnalysisFragment")
            PlanningHistory.PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPPersonalSavingsStrategyFragment")
            PlanningHistory.PlanningHistorySnapshotType.DEBT_MANAGEMENT_REVIEW -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPDebtManagementReviewFragment")
            PlanningHistory.PlanningHistorySnapshotType.ACCOUNT_BENEFICIARY_REVIEW -> FPAccountBeneficiaryFragment()
            PlanningHistory.PlanningHistorySnapshotType.RETIREMENT_PLANNER_TOUR -> planningHistoryFragment("com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPRetirementPlannerTourFragment")
            PlanningHistory.PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW -> planningHistoryFragment("com.bridezo.pcapandroid.pcinvestmentcheckup.ui.planninghistory.FPHolisticPortfolioReviewFragment")
            PlanningHistory.PlanningHistorySnapshotType.STRATEGY_REVIEW -> planningHistoryFragment("com.bridezo.pcapandroid.pwpersonalstrategy.ui.planninghistory.FPStrategyReviewFragment")
            else -> FPPlanningHistoryDetailBaseFragment()
        }
        val fragmentArguments = Bundle()
        // The key is the class's simple name, "PlanningHistory", so the fragment has to read the
        // history back under that same key.
        fragmentArguments.putSerializable(PlanningHistory::class.java.simpleName, planningHistory)
        addRootFragment(fragment, fragmentArguments)
    }

    override fun readArguments() {
        super.readArguments()

        intent.extras?.let {
            // Unchecked cast of the extra; a query without either key leaves the empty defaults in
            // place.
            val query = it.getSerializable("NAVIGATION_URI_QUERY") as Map<String, String>?
            if (query?.isEmpty() == false) {
                if (query.containsKey("activeMilestoneId")) {
                    val s: String = query.get("activeMilestoneId") as String
                    mSnapshotID = s
                }
                if (query.containsKey("name")) {
                    val s: String = query.get("name") as String
                    mName = s
                }
            }
        }
    }
}
