/*
 * Backs a wizard step that lists goals from the stored strategy recommendation and lets the user
 * edit or save them, or confirm or deny them. The read-only properties query the repository and
 * person manager again on every access and fall back to an empty list, a localized "spouse" string
 * or -1. onClickEditGoal ensures MyLife data, and college planner data on first load, are present
 * before publishing the goal on editingGoalLiveData. Loading and error state go through the base
 * class's LiveData. clearEditingGoal posts null so a later observer does not receive the same goal
 * again.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal

import fc.MyLifeCache

import se.ListUtils

import ub.PersonManagerAccess
import ub.StringResources

import zc.DataRepositoryHolder

class StrategyReviewWizardRPCheckViewModel : StrategyReviewWizardBaseViewModel() {
    private val mEditingGoalLiveData: MutableLiveData<MyLifeGoal> = MutableLiveData()
    val editingGoalLiveData: LiveData<MyLifeGoal> = mEditingGoalLiveData

    /**
     * Empty list when the recommendation, its whatIf or its goals are null.
     */
    val goals: List<MyLifeGoal>
        get() = DataRepositoryHolder.getRepository().getStrategyRecommendation()?.whatIf?.goals ?: emptyList()

    val name: String?
        get() = PersonManagerAccess.getPersonManager().mainPerson?.name?.firstName

    val successRateAlert: String?
        get() {
            // Null when any link in the chain is missing; otherwise the takeaways are joined into
            // one string by ListUtils.join.
            return DataRepositoryHolder.getRepository().getStrategyRecommendation()?.whatIf?.successRateMessage?.takeaways?.let {
                ListUtils.join(it)
            }
        }

    val spouseName: String
        get() = PersonManagerAccess.getPersonManager().getSpousePerson(true)?.name?.firstName ?: StringResources.getResourceString(R.string.spouse)

    val spouseBirthYear: Int
        get() = DataRepositoryHolder.getRepository().getStrategyRecommendation()?.whatIf?.spouseBirthday?.year() ?: -1

    fun onClickEditGoal(goal: MyLifeGoal) {
        // For version "2" goals the person is looked up by personId before any loading starts, so
        // the goal that is posted later already carries it.
        if ("2" == goal.additionalAttributes.version) {
            goal.setPerson(PersonManagerAccess.getPersonManager().getPeoplePersonWithId(goal.personId.toLong()))
        }
        // With MyLife cached the goal is posted at once and the college planner check is skipped.
        // Otherwise MyLife is fetched first. Then, only if no college planner data exists, the
        // planner is run before posting. Any error posts the message and never posts the goal.
        if (MyLifeCache.getCachedMyLife() == null) {
            mIsLoadingLiveData.postValue(true)
            ForecastManager.getInstance().getMyLife(object : ForecastManager.GetMyLifeListener {
                override fun onGetMyLifeError(requestId: Int, message: String?, errors: List<PCError?>?) {
                    mIsLoadingLiveData.postValue(false)
                    mErrorMessageLiveData.postValue(message)
                }

                override fun onGetMyLifeComplete(myLife: MyLife?) {
                    // postValue delivers only the latest pending value to the main thread, so this
                    // false followed by true may reach observers as just true.
                    mIsLoadingLiveData.postValue(false)

                    if (EducationPlannerManager.getInstance().getCollegePlannerData() == null) {
                        mIsLoadingLiveData.postValue(true)
                        EducationPlannerManager.getInstance().runCollegePlanner(object : EducationPlannerManager.RunCollegePlannerListener {
                            override fun onRunCollegePlannerComplete(data: CollegePlanner?) {
                                mIsLoadingLiveData.postValue(false)
                                mEditingGoalLiveData.postValue(goal)
                            }

                            override fun onRunCollegePlannerError(requestId: Int, message: String?, errors: MutableList<PCError>?) {
                                mIsLoadingLiveData.postValue(false)
                                mErrorMessageLiveData.postValue(message)
                            }
                        })
                    } else {
                        mEditingGoalLiveData.postValue(goal)
                    }
                }
            })
        } else {
            mEditingGoalLiveData.postValue(goal)
        }
    }

    fun saveMyLifeProfile(selectedGoals: Boolean, userSpecifiedSpendin: Boolean, showSocialSecurityBreakeven: Boolean) {
        mIsLoadingLiveData.postValue(true)
        // The manager receives showSocialSecurityBreakeven second and userSpecifiedSpendin third,
        // a different order from this method's parameters; on success only loading is cleared and
        // the returned MyLife is not kept.
        ForecastManager.getInstance().saveMyLifeChanges(selectedGoals, showSocialSecurityBreakeven, userSpecifiedSpendin, object : ForecastManager.GetMyLifeListener {
            override fun onGetMyLifeError(requestId: Int, message: String?, errors: MutableList<PCError?>?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(message)
            }

            override fun onGetMyLifeComplete(result: MyLife?) {
                mIsLoadingLiveData.postValue(false)
            }
        })
    }

    fun onClickConfirm() {
        // Does nothing when controllerViewModel is null; the action is identified by the button
        // title text read from resources, and onClickDeny below works the same way.
        controllerViewModel?.updateScreenForAction(StringResources.getString(R.string.strategy_review_rp_check_btn_confirm_title))
    }

    fun onClickDeny() {
        controllerViewModel?.updateScreenForAction(StringResources.getString(R.string.strategy_review_rp_check_btn_deny_title))
    }

    fun clearEditingGoal() {
        mEditingGoalLiveData.postValue(null)
    }
}
