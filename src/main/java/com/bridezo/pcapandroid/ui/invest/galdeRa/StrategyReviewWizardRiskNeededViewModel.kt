/*
 * Backs the "need to take risk" step. It builds a single required legacy-preferences form field
 * tied to the main person. It exposes takeaway text and chart data read fresh from the
 * repository's current whatIf. On continue it checks and saves the form entries before telling the
 * controller to advance. Unlike the risk-ability step, continuing does not request a new
 * recommendation.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.text.TextUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.StrategyReviewReturnNeededChart
import data.DataRepositoryHolder
import se.y_2
import ub.PersonManagerAccess
import ub.StringResources

class StrategyReviewWizardRiskNeededViewModel : StrategyReviewWizardBaseViewModel() {
    /**
     * Exposes the private field declared below. As a getter, it reads that field only when it is
     * called.
     */
    val legacyPreferencesFormViewModel: PCFormFieldListViewModel
    get() = mLegacyPreferencesFormViewModel

    val person: Person
        get() = PersonManagerAccess.getPersonManager().mainPerson

    /**
     * Property initializers and init run in textual order, so this exists before the init block
     * configures it.
     */
    private val mLegacyPreferencesFormViewModel = PCFormFieldListViewModel()

    init {
        mLegacyPreferencesFormViewModel.isSubList = false
        mLegacyPreferencesFormViewModel.showHeader = false
        mLegacyPreferencesFormViewModel.showFooter = false
        // The prompt is assembled here: it is marked required, tied to the main person's id, and
        // has the person's legacy-preferences part as its only part.
        val promptForLegacy = FormField()
        promptForLegacy.isRequired = true
        promptForLegacy.personId = person.id
        promptForLegacy.parts.add(person.legacyPreferencesFormFieldPart)
        mLegacyPreferencesFormViewModel.setPrompts(mutableListOf(promptForLegacy))
    }

    fun getTakeaway(): String? {
        val strategyWhatIf: StrategyRecommendation.StrategyReviewInput? = DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf
        if (strategyWhatIf != null) {
            // A null whatIf, message or takeaways list each yields null.
            val riskNeededMessage = strategyWhatIf.riskNeededMessage
            if (riskNeededMessage != null) {
                val takeaways = riskNeededMessage.takeaways
                if (takeaways != null) {
                    return y_2.S(takeaways)
                }
            }
        }
        return null
    }

    val chartData: StrategyReviewReturnNeededChart.SRRNChartData
    get() = DataRepositoryHolder.buildChartData(DataRepositoryHolder.getRepository().strategyRecommendation?.whatIf)

    fun onClickContinue() {
        val selfAndSpouses = mutableListOf(person.clone() as Person)
        var errorMessage = PersonManagerAccess.getPersonManager().getUpdatePeople(selfAndSpouses, legacyPreferencesFormViewModel.prompts, Person.PersonUpdateSource.NONE)
        // A null or empty result means the entries passed. Otherwise the message is posted and
        // nothing is saved.
        if (!TextUtils.isEmpty(errorMessage)) {
            mErrorMessageLiveData.postValue(errorMessage)
            return
        }
        val updateSource = Person.PersonUpdateSource.NONE
        val updateSourceParam = Person.PersonUpdateSource.sourceParamForPersonUpdate(updateSource, -1)
        mIsLoadingLiveData.postValue(true)
        PersonManagerAccess.getPersonManager().updatePeople(selfAndSpouses, updateSourceParam, object : PersonManager.GetPersonsListener {
            override fun onGetPersonsComplete() {
                mIsLoadingLiveData.postValue(false)
                // The step advances directly after the save, without generating a strategy
                // recommendation.
                controllerViewModel?.updateScreenForAction(StringResources.getString(R.string.strategy_review_need_risk_title))
            }

            override fun onGetPersonsError(errorId: Int, message: String?, error: List<PCError>?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(message)
            }
        })
    }
}
