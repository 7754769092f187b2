/*
 * Shows the education planning section: it runs the college planner through
 * EducationPlannerManager and fills the header with projected and desired totals. It merges two
 * loading signals into one LiveData: this class's own planner flag and the forecast manager's data
 * status. queryAPI raises the planner flag, and the listener stores the result, updates the header
 * and lowers the flag. The mediator recomputes combineStatuses whenever either source changes.
 * mHasLoaded flips once loading first finishes, and shouldShowNAView pairs it with hasData.
 * isDismissed is kept in scoped login preferences.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppContext
import app.core.NumberFormatUtils
import app.helpers.LoginPrefs
import app.helpers.TextFormatter
import app.planner.PlannerManagers
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPDetailBaseViewModel

class EPEducationPlanningSectionViewmodel : SPDetailBaseViewModel() {
    var mHeaderData: HeaderData = HeaderData()
    override fun getHeaderData(): HeaderData = mHeaderData
    override fun getAccountListData(): AccountListData? = AccountListData()

    /**
     * Starts as true, so the section counts as loading until the first planner run reports back.
     */
    private val collegePlannerStatus: MutableLiveData<Boolean> = MutableLiveData(true)
    private val loadingStatus: MediatorLiveData<Boolean> = MediatorLiveData()

    var mHasLoaded = false
    var collegePlanner: CollegePlanner? = null

    init {
        // Either source changing re-runs combineStatuses, so the exposed flag always reflects both
        // the planner run and the forecast data.
        loadingStatus.addSource(collegePlannerStatus) {
            loadingStatus.postValue(combineStatuses())
        }

        loadingStatus.addSource(
            PlannerManagers.getForecastManager().myLifeDataStatusLiveData
        ) {
            loadingStatus.postValue(combineStatuses())
        }
    }

    /**
     * Loading while the forecast status contains REFRESHING, a planner run is pending, or forecast
     * data is still null. The side effect sets mHasLoaded to true the first time none hold, and
     * nothing here resets it.
     */
    fun combineStatuses(): Boolean {
        val isLoading =
            PlannerManagers.getForecastManager().myLifeDataStatus.contains(DataStatus.REFRESHING) ||
                    collegePlannerStatus.value == true ||
                    PlannerManagers.getForecastManager().myLifeData == null
        if (!isLoading) {
            mHasLoaded = true
        }
        return isLoading
    }

    override fun getTitle(): String {
        return TextFormatter.getString(ResourceIds.ep_section_title)
    }

    override fun getSummary(): String? {
        return null
    }

    override fun hasData(): Boolean {
        return collegePlanner?.profile?.collegeGoals?.isNotEmpty() == true
    }

    override fun isLoading(): LiveData<Boolean> {
        return loadingStatus
    }

    override fun queryAPI() {
        collegePlannerStatus.value = true
        EducationPlannerManager.getInstance()
            .runCollegePlanner(runCollegePlannerListener)
    }

    fun shouldShowNAView(): Boolean {
        return mHasLoaded && !hasData()
    }

    /**
     * The getter is true only when the stored flag is set and there are no college goals, so
     * having any goal overrides a dismissal.
     */
    var isDismissed: Boolean
        get() = LoginPrefs.getScopedBoolean(AppContext.getAppContext(), "EDUCATION_PLANNER_DISMISSED", false) &&
                collegePlanner?.profile?.collegeGoals.isNullOrEmpty()
        set(isDismissed) {
            LoginPrefs.putScopedValue(AppContext.getAppContext(), "EDUCATION_PLANNER_DISMISSED", isDismissed)
        }

    /**
     * Each goal adds duration times annual cost. For example, goals of 4 years at 25000 and 2
     * years at 10000 give 120000, formatted with zero decimals.
     */
    private fun calculateDesiredValue(collegePlanner: CollegePlanner): String {
        var desiredValue = 0.0
        for (collegeGoal in collegePlanner.profile.collegeGoals) {
            val goal = collegeGoal.collegeGoal
            desiredValue += (goal.collegeDuration * goal.annualCostToBeCovered)
        }
        return NumberFormatUtils.formatCurrency(desiredValue, true, false, 0)
    }

    private fun calculateProjectedValue(collegePlanner: CollegePlanner): String {
        var projectedValue = 0.0
        val projectedAccountValues = collegePlanner.result.projectedAccountValues
        // Only the map values are summed, and an empty map yields 0.
        for ((_, value1) in projectedAccountValues) {
            projectedValue += value1
        }
        return NumberFormatUtils.formatCurrency(projectedValue, true, false, 0)
    }

    fun updateValues(plannerData: CollegePlanner) {
        // With no goals the header keeps its previous values.
        if (!plannerData.profile.collegeGoals.isNullOrEmpty()) {
            mHeaderData.value = calculateProjectedValue(plannerData)
            mHeaderData.subValue = calculateDesiredValue(plannerData)
        }
    }

    private val runCollegePlannerListener: EducationPlannerManager.RunCollegePlannerListener =
        object : EducationPlannerManager.RunCollegePlannerListener {
            override fun onRunCollegePlannerComplete(plannerData: CollegePlanner?) {
                if (plannerData != null) {
                    collegePlanner = plannerData
                    updateValues(plannerData)
                }
                // Cleared even when the result is null, so the loading indicator always ends after
                // a run.
                collegePlannerStatus.value = false
            }

            override fun onRunCollegePlannerError(
                errorCode: Int,
                message: String?,
                errors: List<PCError?>?,
            ) {
                // The error details are not used, and collegePlanner and the header keep whatever
                // the last successful run set.
                collegePlannerStatus.value = false
            }
        }
}
