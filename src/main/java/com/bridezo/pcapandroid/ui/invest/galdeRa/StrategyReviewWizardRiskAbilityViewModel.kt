/*
 * Backs the risk-ability step of the strategy review wizard. It shows a one-prompt form for the
 * main person's net worth, and on "view recommendation" it runs a chain of calls: it checks the
 * entries, saves the person, requests a fresh strategy recommendation and then tells the
 * controller to advance. Loading and error LiveData are posted around each async call. The label
 * and takeaway getters read the repository's current recommendation on every call and return null
 * when it or its whatIf is missing. The two takeaway getters split on TIME_HORIZON_THRESHOLD, so
 * for a given whatIf at most one of them returns text.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.text.TextUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation
import data.DataRepositoryHolder
import strategy.PlanningHistoryCallbacks
import se.y_2
import ub.PersonManagerAccess
import ub.StringResources

class StrategyReviewWizardRiskAbilityViewModel : StrategyReviewWizardBaseViewModel() {
    /**
     * Set once in init; its prompts are what onClickViewRecommendation reads back as the user's
     * entries.
     */
    val netWorthFormFieldListViewModel: PCFormFieldListViewModel

    /**
     * Not cached: each access asks the person manager again, so init and later clicks each fetch
     * the main person at that time.
     */
    val person: Person
        get() = PersonManagerAccess.getPersonManager().mainPerson

    init {
        val view = PCFormFieldListViewModel()
        // Shown as a standalone list with no header or footer.
        view.isSubList = false
        view.showHeader = false
        view.showFooter = false
        // The form's only prompt is the person's own net worth prompt.
        view.setPrompts(mutableListOf(person.networthPrompt))
        netWorthFormFieldListViewModel = view
    }

    fun onClickViewRecommendation() {
        // Entries are applied to a clone of the main person, held in a one-element list, not to
        // the instance the manager returns.
        val selfAndSpouses = mutableListOf(person.clone() as Person)
        var errorMessage = PersonManagerAccess.getPersonManager().getUpdatePeople(selfAndSpouses, netWorthFormFieldListViewModel.prompts, Person.PersonUpdateSource.NONE)
        // TextUtils.isEmpty treats null as empty, so a null or "" result means the entries passed.
        // Any other text is shown, and no network call is made.
        if (!TextUtils.isEmpty(errorMessage)) {
            mErrorMessageLiveData.postValue(errorMessage)
            return
        }
        val updateSource = Person.PersonUpdateSource.NONE
        val updateSourceParam = Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, -1)
        // Both listener callbacks clear this flag again.
        mIsLoadingLiveData.postValue(true)
        PersonManagerAccess.getPersonManager().updatePeople(selfAndSpouses, updateSourceParam, object : PersonManager.GetPersonsListener {
            override fun onGetPersonsComplete() {
                mIsLoadingLiveData.postValue(false)
                // The recommendation is requested only after the save completes; on a save error
                // the chain stops and no recommendation is requested.
                generateStrategyRecommendation()
            }

            override fun onGetPersonsError(errorId: Int, message: String?, error: List<PCError>?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(message)
            }
        })
    }

    private fun generateStrategyRecommendation() {
        // The loading flag is set again because the save callback just cleared it, so it briefly
        // goes false and then true.
        mIsLoadingLiveData.postValue(true)
        PlanningHistoryManager.getInstance().generateStrategyRecommendation(object : PlanningHistoryCallbacks.StrategyRecommendationListener {
            override fun onGenerateStrategyRecommendationSuccess() {
                mIsLoadingLiveData.postValue(false)
                // Advancing goes through controllerViewModel with this step's title; if
                // controllerViewModel is null, nothing happens.
                controllerViewModel?.updateScreenForAction(StringResources.getString(R.string.strategy_review_risk_ability_title))
            }

            override fun onGenerateStrategyRecommendationError(message: String?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(message)
            }
        })
    }

    fun getName(): String? {
        // Returns null if there is no recommendation or no whatIf.
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        return strategyWhatIf?.personName
    }

    fun getYearsUntilRetirementLabel(): String? {
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        if (strategyWhatIf != null) {
            // Example: age 40 and retirementAge 65 give 25. There is no clamping, so a
            // retirementAge below age gives a negative count.
            return StringResources.getFormattedString(R.string.strategy_review_years_until_retirement, strategyWhatIf.retirementAge - strategyWhatIf.age)
        }
        return null
    }

    fun getRetirementAgeLabel(): String? {
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        if (strategyWhatIf != null) {
            return StringResources.getFormattedString(R.string.strategy_review_retiring_at_age, strategyWhatIf.retirementAge)
        }
        return null
    }

    fun getYearsOfRetirementLabel(): String? {
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        if (strategyWhatIf != null) {
            // Example: lifeExpectancy 90 and retirementAge 65 give 25 years.
            return StringResources.getFormattedString(R.string.strategy_review_years_in_retirement, strategyWhatIf.lifeExpectancy - strategyWhatIf.retirementAge)
        }
        return null
    }

    fun getTimeHorizonTakeaway(): String? {
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        if (strategyWhatIf != null) {
            val yearsUntilRetirement = strategyWhatIf.retirementAge - strategyWhatIf.age
            // Example: age 50 and retirementAge 65 give 15, which is above 10, so this getter
            // returns the takeaway. At exactly 10 years it falls to getRiskAbilityTakeaway
            // instead.
            if (yearsUntilRetirement > TIME_HORIZON_THRESHOLD) {
                val riskAbilityMessage = strategyWhatIf.riskAbilityMessage
                if (riskAbilityMessage != null) {
                    val takeaways = riskAbilityMessage.takeaways
                    if (takeaways != null) {
                        return y_2.S(takeaways)
                    }
                }
            }
        }
        return null
    }

    fun getRiskAbilityTakeaway(): String? {
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        if (strategyWhatIf != null) {
            val yearsUntilRetirement = strategyWhatIf.retirementAge - strategyWhatIf.age
            // This is the complement of the check in getTimeHorizonTakeaway, and both read the
            // same riskAbilityMessage takeaways.
            if (yearsUntilRetirement <= TIME_HORIZON_THRESHOLD) {
                val riskAbilityMessage = strategyWhatIf.riskAbilityMessage
                if (riskAbilityMessage != null) {
                    val takeaways = riskAbilityMessage.takeaways
                    if (takeaways != null) {
                        return y_2.S(takeaways)
                    }
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Counted in years until retirement.
         */
        const val TIME_HORIZON_THRESHOLD = 10
    }
}
