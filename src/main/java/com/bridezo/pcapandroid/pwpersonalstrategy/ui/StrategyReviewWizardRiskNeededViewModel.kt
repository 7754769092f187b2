/*
 * Holds the legacy-preferences form for the main person and the recommendation data shown on the
 * risk-needed step. onClickContinue checks the form through getUpdatePeople and saves a cloned
 * person with updatePeople. Only on success does it pass the step's title to the controller.
 * takeaway and chartData read StrategyChartMapper's current recommendation each time they are
 * called.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.text.TextUtils

import app.helpers.PersonManagerOverride
import app.helpers.TextFormatter

import app.resources2.StringResourceIds

import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

import strategy.chart.StrategyChartMapper

class StrategyReviewWizardRiskNeededViewModel : StrategyReviewWizardBaseViewModel() {

    /**
     * A single field marked required, carrying the main person's id and legacy preferences part.
     */
    val legacyPreferencesFormViewModel = PCFormFieldListViewModel().apply {
        setIsSubList(false)
        setShowHeader(false)
        setShowFooter(false)
        prompts = listOf(
                FormField().apply {
                    isRequired = true
                    personId = person.id
                    parts.add(person.legacyPreferencesFormFieldPart)
                })
    }

    fun onClickContinue() {
        val people = listOf(person.clone() as Person)
        val error = PersonManagerOverride.getPersonManager().getUpdatePeople(
                people,
                legacyPreferencesFormViewModel.prompts,
                Person.PersonUpdateSource.NONE
        )
        // A null or empty result means the form passed; otherwise the message is shown and no
        // update is sent.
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
                            // Uses the same title resource that the fragment sets in onResume as
                            // the action for the controller.
                            controllerViewModel?.updateScreenForAction(TextFormatter.resolveStringRes(
                                    StringResourceIds.strategy_review_need_risk_title))
                        }

                        override fun onGetPersonsError(code: Int, briefMessage: String?, detailedMessages: MutableList<PCError>?) {
                            mIsLoadingLiveData.postValue(false)
                            mErrorMessageLiveData.postValue(briefMessage)
                        }
                    })
        }
    }

    val takeaway: String?
        get() {
            // Null when any level is missing or the takeaways list is empty.
            return StrategyChartMapper.getOrCreateInstance().recommendation?.let {
                it.whatIf?.let {
                    it.riskNeededMessage?.takeaways?.let {
                        it.firstOrNull()
                    }
                }
            }
        }

    /**
     * StrategyChartMapper converts the whatIf, which is null when no recommendation exists yet.
     */
    val chartData: StrategyReviewReturnNeededChart.SRRNChartData?
        get() = StrategyChartMapper.toReturnNeededChartData(
                StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf)

    val person: Person
        get() = PersonManagerOverride.getPersonManager().mainPerson

}
