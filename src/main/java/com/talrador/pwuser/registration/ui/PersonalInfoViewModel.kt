/*
 * Drives the personal-information registration form. It builds one editable form list from
 * OfficerChoice prompt groups, rebuilds it once the registration flow has loaded server data,
 * checks the birthday before submitting, and copies entered values into the flow before moving on.
 * The owning PWRegistrationViewModel must be assigned to flow before start() is called. The first
 * prompt build in init runs while flow is still null, so it fills in no tag or liability choices.
 */
package com.talrador.pwuser.registration.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.network.factory.ServiceRegistry
import app.helpers.FormValidator
import app.helpers.TextFormatter
import kotlinx.coroutines.launch
import app.model.OfficerChoice
import app.resources8.StringResources
import app.registration.service.OtsManager

/**
 * ViewModel for the Personal Info form registration screen.
 */
class PersonalInfoViewModel : PCFormFieldListCoordinatorViewModel() {

    val repository: OtsManager =
        ServiceRegistry.getService(OtsManager::class.java)

    /**
     * The message starts empty and is reset to empty at each start(), so observers treat "" as no
     * error.
     */
    private val _errorMessage = MutableLiveData<String>("")
    val errorMessageView: LiveData<String> = _errorMessage

    var flow: PWRegistrationViewModel? = null

    init {
        // This runs during construction, when flow is null, so the employment and liability
        // choices keep their defaults until start() rebuilds the list.
        listViewModels = initializePrompts()
    }

    private fun initializePrompts(): List<PCFormFieldListViewModel> {
        val model: PCEditableFormFieldListViewModel = PCEditableFormFieldListViewModel().apply {
            setValidateModifiedOnly(false)
            setShowHeader(true)
            setHeaderTitle(TextFormatter.getString(StringResources.reg_personal_info_header_subtitle))
        }

        val basicInfo = OfficerChoice.getBasicInfoPrompts() + OfficerChoice.getExtraInfoPrompts()
        val groups = OfficerChoice.getEmploymentPrompts()
        // The first part of the first employment group takes the account's tags as both its
        // displayed values and its ids.
        val extra = groups[0].parts[0]
        flow?.accountSummary()?.tags?.let {
            extra?.validValues = it
            extra?.validIds = it
        }

        val otherInfo = basicInfo + groups + OfficerChoice.getAdditionalInfoPrompts()
        val liabilities = OfficerChoice.getLiabilityPrompts()
        // Labels and values are kept as parallel lists, so index i of validValues matches index i
        // of validIds.
        val liabilityPart = liabilities[0].parts[0]
        flow?.accountSummary()?.liabilities?.let {
            liabilityPart.validValues = it.map { lv -> lv.label }
            liabilityPart.validIds = it.map { lv -> lv.value }
        }

        model.prompts = (otherInfo + liabilities)

        return listOf(model)
    }

    fun start() {
        viewModelScope.launch {
            isLoadingLiveData.value = true
            _errorMessage.postValue("")

            flow?.setPECKTMGEnabled(isPECKTMGEnabled = repository.isPECKTMGEnabled())

            val result = repository.fetchIdProofQuestions()
            if (result.isSuccess) {
                flow?.setRegistrationOptions(result.data)

                // The list is rebuilt now that flow is set, so the tag and liability choices come
                // from its account summary. On failure the earlier list stays and only the error
                // text changes.
                listViewModels = this@PersonalInfoViewModel.initializePrompts()
            } else {
                _errorMessage.postValue(result.errorMessage ?: TextFormatter.getString(StringResources.error_unknown))
            }

            // The flow is notified on success and on failure alike, before the loading flag is
            // cleared.
            flow?.onLoadingFinished(this@PersonalInfoViewModel)

            isLoadingLiveData.value = false
        }
    }

    override fun submit() {
        listViewModels.forEach { model ->
            val field = model.prompts.firstOrNull { field ->
                field.parts.any { p -> (p.id ?: "") == "birthday.month" }
            }
            field?.let {
                // A non-null result is an error message. The return exits submit itself, not only
                // the lambda, so the first failing list stops the loop and super.submit() is
                // skipped.
                OfficerChoice.validateBirthday(it)?.apply {
                    errorMessageLiveData.postValue(this)
                    return
                }
            }
        }

        super.submit()
    }

    /**
     * Gets the localized title text primary text for button.
     *
     * @return A text for group list footer primary button.
     */
    override fun getGroupListFooterPrimaryTitle(): String = TextFormatter.getString(StringResources.btn_continue)

    // region submission handling

    override fun onSubmit() {
        // Values from the single form list are collected into the flow's form values, and if flow
        // or its form values are null nothing is collected.
        flow?.formValues()?.let { outputs ->
            val extension = listViewModels[0]
            val extra = extension.prompts
            FormValidator.collectAllValues(extra, outputs)
        }

        // Moves on to the employment screen by pushing its ordinal with false.
        flow?.pushScreen(PWRegistrationViewModel.Screen.EMPLOYMENT_INFO.ordinal, false)
    }

    // endregion
}
