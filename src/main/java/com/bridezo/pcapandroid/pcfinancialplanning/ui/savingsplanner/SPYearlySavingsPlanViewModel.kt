/*
 * Drives the yearly savings form: init shows an empty editable list at once, then asks
 * SavingsPlannerManager for the saved target and rebuilds the list from the result. When
 * isDCCustomer is true, that list carries group id 238, and calculateYearlySavings and the DC
 * branch of onSubmit find it by that id. onSubmit sends one matching prompt to setTargetSavings
 * with this view model as listener, and observers learn the outcome through setTargetResult.
 * Loading and error state go out through the inherited LiveData, and updateEmployeeTotalPrompt
 * recomputes the third prompt after an edit.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resources.ResourceIds
import app.helpers.TextFormatter
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.TargetSaving
import java.math.BigDecimal

class SPYearlySavingsPlanViewModel : PCFormFieldListCoordinatorViewModel(), RemoteCallListener {
    /**
     * Holds true after a save completes, and false after a save fails or when onSubmit finds no
     * required prompt.
     */
    private val _setTargetResult = MutableLiveData<Boolean>()
    val setTargetResult: LiveData<Boolean>
        get() = _setTargetResult

    override fun getTitle(): String {
        return TextFormatter.getString(ResourceIds.savings_planner_yearly_savings_plan_title)
    }

    /**
     * Always builds exactly one list, with header and footer hidden. A null targetSaving is passed
     * on to getPrompts, as init does before data arrives. Only DC customers get the group id, so
     * for other customers calculateYearlySavings finds no list and returns zero.
     */
    private fun createLists(targetSaving: TargetSaving?): MutableList<PCFormFieldListViewModel> {
        val listViewModels = mutableListOf<PCFormFieldListViewModel>()
        listViewModels.add(PCEditableFormFieldListViewModel().apply {
            setShowHeader(false)
            setShowFooter(false)
            prompts = TargetSaving.getPrompts(targetSaving)
            if (BaseProfileManager.getInstance().isDCCustomer) {
                groupId = YEARLY_CONTRIBUTION_PROMPTS_GROUP_ID
                setIsSubList(true)
            } else {
                setIsSubList(false)
            }
        })
        return listViewModels
    }

    fun init() {
        // The form is filled before the remote call so that something is shown while loading.
        listViewModels = createLists(null)

        isLoadingLiveData.postValue(true)
        SavingsPlannerManager.getInstance().getTargetSavings(object : RemoteCallListener {
            override fun onRemoteCallComplete(result: Any?) {
                isLoadingLiveData.postValue(false)

                // A result that is not a TargetSaving becomes null here, so the form is rebuilt
                // from empty prompts instead of failing on the cast.
                listViewModels = createLists(result as? TargetSaving)
            }

            override fun onRemoteCallError(id: Int, message: String?, errors: List<PCError>) {
                isLoadingLiveData.postValue(false)
                // An error with no message only hides the loader.
                if (message != null) {
                    errorMessageLiveData.postValue(message)
                }
            }
        })
    }

    /**
     * Expects the first prompt to have at least two parts and a second prompt to exist. A blank or
     * unparsable value counts as zero: employee "5000", employer "1500" and outside "abc" give
     * 6500.
     */
    fun calculateYearlySavings(): BigDecimal {
        // If no list has the group id, or its prompts are null, the result is zero.
        return listViewModels.firstOrNull {
            it.groupId == YEARLY_CONTRIBUTION_PROMPTS_GROUP_ID
        }?.prompts?.let { contributionPrompts ->
            val employeeContribution = contributionPrompts[0].parts[0].value
            val employerMatch = contributionPrompts[0].parts[1].value
            val outsideContributions = contributionPrompts[1].parts[0].value

            var yearlySavings = if (employeeContribution == null) {
                BigDecimal.ZERO
            }
            else {
                employeeContribution.toBigDecimalOrNull() ?: BigDecimal.ZERO
            }
            val employerMatchVal = if (employerMatch == null) {
                BigDecimal.ZERO
            }
            else {
                employerMatch.toBigDecimalOrNull() ?: BigDecimal.ZERO
            }
            yearlySavings = yearlySavings.add(employerMatchVal)
            val outsideContributionsVal = if (outsideContributions == null) {
                BigDecimal.ZERO
            }
            else {
                outsideContributions.toBigDecimalOrNull() ?: BigDecimal.ZERO
            }
            yearlySavings = yearlySavings.add(outsideContributionsVal)
            yearlySavings
        } ?: run { BigDecimal.ZERO }
    }

    // RemoteCallListener
    override fun onRemoteCallComplete(result: Any?) {
        // Result of the setTargetSavings call made in onSubmit.
        isLoadingLiveData.postValue(false)
        _setTargetResult.postValue(true)
    }

    /**
     * onSubmit also calls this directly, with id -1 and null status, when the needed prompt is
     * missing. Unlike the handler in init, it posts the message even when it is null.
     */
    override fun onRemoteCallError(id: Int, message: String?, status: MutableList<PCError>?) {
        isLoadingLiveData.postValue(false)
        _setTargetResult.postValue(false)
        errorMessageLiveData.postValue(message)
    }

    override fun onSubmit() {
        // Both failure paths below turn the loader off through onRemoteCallError.
        isLoadingLiveData.postValue(true)

        if (BaseProfileManager.getInstance().isDCCustomer) {
            listViewModels.firstOrNull {
                it.groupId == YEARLY_CONTRIBUTION_PROMPTS_GROUP_ID
            }?.let { contributionList ->
                val targetSavingPrompt = contributionList.prompts.firstOrNull { contributionPrompt ->
                    contributionPrompt.parts.any { it.id == "outsideValue" }
                } ?: run {
                    // The return leaves onSubmit itself, so no save request is sent.
                    onRemoteCallError(-1, IllegalStateException("No outside value prompt for a DC customer").message, null)
                    return
                }
                // Only the first prompt that has a part with id "outsideValue" is saved.
                SavingsPlannerManager.getInstance().setTargetSavings(listOf(targetSavingPrompt), this)
            }
        }
        else {
            // Other customers use the first list whatever its group id and save the prompt holding
            // the "target" part.
            listViewModels.firstOrNull()?.let { contributionList ->
                val targetSavingPrompt = contributionList.prompts.firstOrNull { contributionPrompt ->
                    contributionPrompt.parts.any { it.id == "target" }
                } ?: run {
                    onRemoteCallError(-1, IllegalStateException("Target prompt is missing").message, null)
                    return
                }
                SavingsPlannerManager.getInstance().setTargetSavings(listOf(targetSavingPrompt), this)
            }
        }
    }

    /**
     * Needs init to have run, because first() throws on an empty list. The new total is the first
     * part of prompt 0 plus the new outside value. For example, "4000" and "1000" set 5000 on the
     * first part of prompt 2, and refresh redraws the list.
     */
    fun updateEmployeeTotalPrompt(updatedOutsideContributionsValue: String) {
        if (listViewModels.first().getPrompts().size < 3) return

        var employeeContribution = listViewModels.first().getPrompts()[0].parts
        var employeeContributionValue = employeeContribution.first().value
        var employeeTotal = listViewModels.first().getPrompts()[2].parts.first()

        employeeTotal.setNumericValue((employeeContributionValue?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            .add(updatedOutsideContributionsValue.toBigDecimalOrNull() ?: BigDecimal.ZERO))
        listViewModels.first().refresh()
    }

    companion object {
        /**
         * Shared by createLists, calculateYearlySavings and onSubmit to tag and find the
         * contributions list.
         */
        const val YEARLY_CONTRIBUTION_PROMPTS_GROUP_ID = 238
    }
}
