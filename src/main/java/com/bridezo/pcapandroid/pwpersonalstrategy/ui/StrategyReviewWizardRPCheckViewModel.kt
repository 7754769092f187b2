/*
 * Backs the RP_CHECK step of the wizard. Read-only properties take the first names from the person
 * manager. The spouse birth year, the goals and the success-rate message come from the
 * recommendation held by StrategyChartMapper, each with a fallback when data is missing.
 * onClickEditGoal makes sure MyLife and college planner data are loaded before it publishes the
 * goal through editingGoalLiveData, and it reports progress and failures through the base class's
 * loading and error LiveData. Confirm and deny forward to the controller, which moves to PS_REVIEW
 * or RETIREMENT_PLANNER.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui


import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal

import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter
import app.planner.PlannerManagers
import app.resources2.StringResourceIds
import strategy.chart.StrategyChartMapper

class StrategyReviewWizardRPCheckViewModel : StrategyReviewWizardBaseViewModel() {

    /**
     * Holds the goal waiting to be edited, where null means none. LiveData replays its last value
     * to new observers, so a posted goal stays pending until clearEditingGoal posts null.
     */
    private val mEditingGoalLiveData = MutableLiveData<MyLifeGoal?>()
    val editingGoalLiveData: LiveData<MyLifeGoal?>
        get() = mEditingGoalLiveData

    val name: String?
        get() = PersonManagerOverride.getPersonManager().getMainPerson()?.name?.firstName

    /**
     * Falls back to the localized word for spouse when there is no spouse or the spouse has no
     * first name.
     */
    val spouseName: String
        get() = PersonManagerOverride.getPersonManager().getSpousePerson(true)?.name?.firstName
            ?: TextFormatter.getResourceString(StringResourceIds.spouse)

    /**
     * -1 means the recommendation holds no spouse birthday.
     */
    val spouseBirthYear: Int
        get() = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.spouseBirthday?.year() ?: -1

    val goals: List<MyLifeGoal>
        get() = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.goals ?: emptyList()

    val successRateAlert: String?
        get() {
            // Null when there are no takeaways. Otherwise the first of them.
            StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.successRateMessage?.takeaways?.let {
                return it.firstOrNull()
            }
            return null
        }

    fun onClickEditGoal(goal: MyLifeGoal) {
        // Goals whose attributes carry version "2" get their person object attached by id before
        // editing.
        if (goal.additionalAttributes.version == "2") {
            val personId = goal.personId
            goal.person = PersonManagerOverride.getPersonManager().getPeoplePersonWithId(personId.toLong())
        }
        // Loads missing data in order, MyLife first and then college planner data, and only then
        // posts the goal. When both are already present, the goal is posted at once with no
        // loading state.
        if (PlannerManagers.getMyLife() == null) {
            mIsLoadingLiveData.postValue(true)
            ForecastManager.getInstance().getMyLife(object : ForecastManager.GetMyLifeListener {
                override fun onGetMyLifeComplete(myLife: MyLife?) {
                    // postValue can merge updates posted before the main thread runs, so observers
                    // may never see this brief false between the two loading periods.
                    mIsLoadingLiveData.postValue(false)
                    // The MyLife result is not inspected; success only decides that the college
                    // planner check runs next.
                    if (EducationPlannerManager.getInstance().getCollegePlannerData() == null) {
                        mIsLoadingLiveData.postValue(true)
                        EducationPlannerManager.getInstance().runCollegePlanner(object : EducationPlannerManager.RunCollegePlannerListener {
                            override fun onRunCollegePlannerComplete(collegePlannerData: CollegePlanner?) {
                                mIsLoadingLiveData.postValue(false)
                                mEditingGoalLiveData.postValue(goal)
                            }

                            override fun onRunCollegePlannerError(errorCode: Int, errorMessage: String?, errors: List<PCError>?) {
                                mIsLoadingLiveData.postValue(false)
                                // A failure at either stage ends the chain: the goal is not
                                // posted, and only the error message, which may be null, is
                                // reported.
                                mErrorMessageLiveData.postValue(errorMessage)
                            }
                        })
                    } else {
                        mEditingGoalLiveData.postValue(goal)
                    }
                }

                override fun onGetMyLifeError(errorCode: Int, errorMessage: String?, errors: List<PCError>?) {
                    mIsLoadingLiveData.postValue(false)
                    mErrorMessageLiveData.postValue(errorMessage)
                }
            })
        } else if (EducationPlannerManager.getInstance().getCollegePlannerData() == null) {
            mIsLoadingLiveData.postValue(true)
            EducationPlannerManager.getInstance().runCollegePlanner(object : EducationPlannerManager.RunCollegePlannerListener {
                override fun onRunCollegePlannerComplete(collegePlannerData: CollegePlanner?) {
                    mIsLoadingLiveData.postValue(false)
                    mEditingGoalLiveData.postValue(goal)
                }

                override fun onRunCollegePlannerError(errorCode: Int, errorMessage: String?, errors: List<PCError>?) {
                    mIsLoadingLiveData.postValue(false)
                    mErrorMessageLiveData.postValue(errorMessage)
                }
            })
        } else {
            mEditingGoalLiveData.postValue(goal)
        }
    }

    fun saveMyLifeProfile(editGoal: Boolean, inflationGoal: Boolean, isRetirementPlan: Boolean) {
        // The loading flag drops on both outcomes, and success posts nothing else.
        mIsLoadingLiveData.postValue(true)
        ForecastManager.getInstance().saveMyLifeChanges(editGoal, isRetirementPlan, inflationGoal, object : ForecastManager.GetMyLifeListener {
            override fun onGetMyLifeComplete(myLife: MyLife?) {
                mIsLoadingLiveData.postValue(false)
            }

            override fun onGetMyLifeError(errorCode: Int, errorMessage: String?, errors: List<PCError>?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(errorMessage)
            }
        })
    }

    fun clearEditingGoal() {
        mEditingGoalLiveData.postValue(null)
    }

    fun onClickConfirm() {
        // Does nothing when controllerViewModel is null; otherwise the controller maps the confirm
        // title to PS_REVIEW.
        controllerViewModel?.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_confirm_title))
    }

    fun onClickDeny() {
        controllerViewModel?.updateScreenForAction(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_rp_check_btn_deny_title))
    }
}
