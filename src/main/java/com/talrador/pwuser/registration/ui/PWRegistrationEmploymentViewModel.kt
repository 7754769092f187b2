/*
 * Runs the employment step of the registration flow, showing one form list with a header, base
 * prompts, a header prompt and, in one case, dependent prompts. Dependent prompts are added only
 * when the navigator's account summary has links but no label. Submission first checks the
 * hire-date prompt through OfficerChoice.hireDateError and posts any message instead of
 * submitting; otherwise it defers to the base submit. onSubmit copies the prompt values into the
 * navigator's form map and then pushes the mailing address screen. The navigator must be set
 * before init because initializePrompts reads its account summary.
 */
package com.talrador.pwuser.registration.ui

import app.helpers.FormValidator
import app.helpers.TextFormatter
import app.model.OfficerChoice
import app.network.factory.ServiceRegistry
import app.registration.service.OtsManager
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

class PWRegistrationEmploymentViewModel : PCFormFieldListCoordinatorViewModel() {
    override fun getGroupListFooterPrimaryTitle(): String =
        TextFormatter.getString(StringResources.btn_continue)

    var navigator: PWRegistrationViewModel? = null

    private val repository = ServiceRegistry.getService(OtsManager::class.java)

    fun init() {
        setListViewModels(initializePrompts())
        navigator?.registerListener(this@PWRegistrationEmploymentViewModel)
    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        val childListViewModel = PCEditableFormFieldListViewModel().apply {
            isValidateModifiedOnly = false
            setShowHeader(true)
            headerTitle = TextFormatter.getString(StringResources.reg_employment_info_section_header)

            prompts = OfficerChoice.basePrompts() + listOf(OfficerChoice.headerPrompt())
            val dependentsSelected = navigator?.accountSummary()?.label
            // A summary with a null label and a non-empty links list adds the dependents; a set
            // label, no summary or empty links skips them.
            if (dependentsSelected == null && !navigator?.accountSummary()?.links.isNullOrEmpty()) {
                prompts.addAll(OfficerChoice.dependentPrompts(navigator?.accountSummary()?.links))
            }
        }
        return listOf(childListViewModel)
    }

    override fun onSubmit() {
        navigator?.formValues()?.apply {
            FormValidator.collectAllValues(listViewModels.first().prompts, this)
        }
        navigator?.pushScreen(PWRegistrationViewModel.Screen.MAILING_ADDRESS.ordinal, false)
    }

    /**
     * Searches the lists for the first prompt with a "hire_date.month" part. A non-null error is
     * posted, and because let then returns Unit, super.submit is skipped. No such prompt or no
     * error falls through to super.submit.
     */
    override fun submit() =
        listViewModels.firstNotNullOfOrNull { model ->
            model.prompts.find { it.parts.any { part -> part.id == "hire_date.month" } }
                ?.let(OfficerChoice::hireDateError)
        }?.let { errorMessageLiveData.postValue(it) } // Post error message and exit.
            ?: super.submit() // Proceed with normal form submission.
}
