/*
 * Backs the risk-ability step of the strategy review wizard. It holds a one-prompt net worth form
 * for the main person and saves it. It then requests a new strategy recommendation and moves the
 * wizard on. Each step starts only from the previous step's success callback, and any failure
 * posts its message to the inherited error live data. The read-only properties format text from
 * the recommendation that StrategyChartMapper holds when they are read.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.text.TextUtils

import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter

import app.resources2.StringResourceIds

import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

import galdera.GaldeRaManager

import strategy.chart.StrategyChartMapper

class StrategyReviewWizardRiskAbilityViewModel : StrategyReviewWizardBaseViewModel() {

    companion object {
        // Years until retirement above which the time horizon takeaway is shown instead of the risk ability one
        const val TIME_HORIZON_THRESHOLD = 10
    }

    /**
     * Built once, when the view model is created, from the main person's net worth prompt; it
     * shows as a bare list with no header or footer.
     */
    val netWorthFormFieldListViewModel = PCFormFieldListViewModel().apply {
        setIsSubList(false)
        setShowHeader(false)
        setShowFooter(false)
        prompts = listOf(person.getNetworthPrompt())
    }

    fun onClickViewRecommendation() {
        // The update is prepared on a clone of the main person, not on the instance that
        // PersonManager holds.
        val people = listOf(person.clone() as Person)
        val error = PersonManagerOverride.getPersonManager().getUpdatePeople(
                people,
                netWorthFormFieldListViewModel.prompts,
                Person.PersonUpdateSource.NONE
        )
        // A non-empty message from getUpdatePeople is shown and nothing is sent; only a null or
        // empty result goes on to the server update.
        if (!TextUtils.isEmpty(error)) {
            mErrorMessageLiveData.postValue(error)
        } else {
            mIsLoadingLiveData.postValue(true)
            PersonManagerOverride.getPersonManager().updatePeople(
                    people,
                    Person.PersonUpdateSource.sourceParamForPersonUpdate(Person.PersonUpdateSource.NONE, -1),
                    object : PersonManager.GetPersonsListener {
                override fun onGetPersonsComplete() {
                    mIsLoadingLiveData.postValue(false)
                    // Runs only after the people update succeeds, so the recommendation is
                    // requested once the net worth has been saved; loading goes false here and
                    // back to true inside the next call.
                    generateStrategyRecommendation()
                }

                override fun onGetPersonsError(code: Int, briefMessage: String?, detailedMessages: MutableList<PCError>?) {
                    mIsLoadingLiveData.postValue(false)
                    mErrorMessageLiveData.postValue(briefMessage)
                }
            })
        }
    }

    private fun generateStrategyRecommendation() {
        mIsLoadingLiveData.postValue(true)
        GaldeRaManager.getInstance().generateRecommendation(object : GaldeRaManager.GenerateRecommendationListener {
            override fun onGenerateStrategyRecommendationSuccess() {
                mIsLoadingLiveData.postValue(false)
                // The controller gets this step's title as the action, and only after the
                // recommendation succeeds.
                controllerViewModel?.updateScreenForAction(TextFormatter.resolveStringRes(
                        StringResourceIds.strategy_review_risk_ability_title))
            }

            override fun onGenerateStrategyRecommendationError(message: String?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(message)
            }
        })
    }

    val timeHorizonTakeaway: String?
        get() {
            val recommendation = StrategyChartMapper.getOrCreateInstance().recommendation
            if (recommendation?.whatIf != null) {
                val whatIf = recommendation.whatIf!!
                // For example, age 50 and retirement age 65 give 15 years, which is above 10, so
                // the first riskAbilityMessage takeaway is returned here; at exactly 10 years this
                // returns null.
                if (whatIf.retirementAge - whatIf.age > TIME_HORIZON_THRESHOLD) {
                    return whatIf.riskAbilityMessage?.takeaways?.let { it!!.firstOrNull()
                    }
                }
            }
            return null
        }

    val riskAbilityTakeaway: String?
        get() {
            val recommendation = StrategyChartMapper.getOrCreateInstance().recommendation
            if (recommendation?.whatIf != null) {
                val whatIf = recommendation.whatIf!!
                // Mirrors the test above with <=, so for a given whatIf at most one of the two
                // getters returns text; age 58 with retirement at 65 gives 7 years, which lands
                // here.
                if (whatIf.retirementAge - whatIf.age <= TIME_HORIZON_THRESHOLD) {
                    return whatIf.riskAbilityMessage?.takeaways?.let { it!!.firstOrNull()
                    }
                }
            }
            return null
        }

    val name: String?
        get() {
            return StrategyChartMapper.getOrCreateInstance().recommendation?.let {
                it.whatIf?.personName
            }
        }

    val yearsUntilRetirementLabel: String?
        get() {
            return StrategyChartMapper.getOrCreateInstance().recommendation?.let {
                // For example, age 40 and retirement age 67 format 27 into the label; it is null
                // with no recommendation or whatIf.
                it.whatIf?.let { lifeProfile ->
                    TextFormatter.getFormattedString(StringResourceIds.strategy_review_years_until_retirement,
                            lifeProfile.retirementAge - lifeProfile.age)
                }
            }
        }

    val retirementAgeLabel: String?
        get() {
            return StrategyChartMapper.getOrCreateInstance().recommendation?.let {
                it.whatIf?.let { lifeProfile ->
                    TextFormatter.getFormattedString(StringResourceIds.strategy_review_retiring_at_age,
                            lifeProfile.retirementAge)
                }
            }
        }

    val yearsOfRetirementLabel: String?
        get() {
            return StrategyChartMapper.getOrCreateInstance().recommendation?.let {
                // Lifetime minus retirement age, for example 92 − 67 = 25 years.
                it.whatIf?.let { lifeProfile ->
                    TextFormatter.getFormattedString(StringResourceIds.strategy_review_years_in_retirement,
                            lifeProfile.lifeExpectancy - lifeProfile.retirementAge)
                }
            }
        }

    /**
     * Read from PersonManager on every access, so each clone and form prompt uses whichever main
     * person the manager holds at that moment.
     */
    val person: Person
        get() = PersonManagerOverride.getPersonManager().mainPerson

}
