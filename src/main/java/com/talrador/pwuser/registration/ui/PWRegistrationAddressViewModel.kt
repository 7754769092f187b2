/*
 * Drives the mailing address step of registration. It builds one editable prompt list from country
 * and account-label prompts, checks the agency and law enforcement answers on submit, copies the
 * form into the shared form-value map and sends it for NPDI validation. Every read and write goes
 * through the nullable viewModel, which must be set before init because prompt building reads its
 * account summary. The answer from the validation call picks the next screen, contact info or
 * finish, through pushScreen.
 */
package com.talrador.pwuser.registration.ui

import androidx.lifecycle.viewModelScope
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.model.OfficerChoice
import app.helpers.FormValidator
import app.helpers.TextFormatter
import kotlinx.coroutines.launch
import app.network.factory.ServiceRegistry
import app.resources8.StringResources
import app.registration.service.OtsManager

class PWRegistrationAddressViewModel: PCFormFieldListCoordinatorViewModel() {

    /**
     * Mailing countries for which countryPrompts is told the country is supported; a missing
     * country counts as unsupported.
     */
    private val countries = listOf("US", "CA")

    /**
     * Shared registration state; while it is null, the checks below return false or null,
     * applyFormValues does nothing and buildRequestParams returns an empty map.
     */
    var viewModel: PWRegistrationViewModel? = null
    private val agencyService: OtsManager = ServiceRegistry.getService(OtsManager::class.java)
    /**
     * Filled by init from the account summary links; only one of these two lists is validated and
     * collected, chosen by the agency answer.
     */
    private var agencyFields = emptyList<FormField>()
    private var otherFields = emptyList<FormField>()

    fun applyFormValues() {
        val formValues = viewModel?.formValues() ?: return
        // Dropping the key first means it stays in the map only if one of the collect calls below
        // writes it again.
        formValues.remove("mailingAddress.state")

        // initializePrompts always returns exactly one list view model, so index 0 exists once
        // init or refreshPrompts has run.
        val prompts = (listViewModels[0] as PCFormFieldListViewModel).prompts
        FormValidator.collectAllValues(prompts, formValues)
        // Example: with the state agency question shown and the answer yes, agencyFields are
        // collected; with any other answer, otherFields are collected.
        if (isStateAgencyQuestion()) {
            val formFields = if (isAgencyAnswerYes()) agencyFields else otherFields
            FormValidator.collectAllValues(formFields, formValues)
        }
    }

    fun init() {
        // Prompts are built before the agency field lists are filled, and both read the account
        // summary, so viewModel must already be set here.
        listViewModels = initializePrompts()
        val links = viewModel?.accountSummary()?.links
        agencyFields = OfficerChoice.agencyPrompts(links)
        otherFields = OfficerChoice.otherPrompts(links)
        viewModel?.registerListener(this)
    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        val listViewModel = PCEditableFormFieldListViewModel().apply {
            // ensure that the header is displayed
            setShowHeader(true)
            headerTitle = TextFormatter.getString(StringResources.reg_address_info_section_header)

            // don't check for change before performing validations
            // if validateModifiedOnly is true, validations are done only
            // for those fields where a change is detected (dirty check)
            isValidateModifiedOnly = false
            val includeSupportedCountry = OfficerChoice.countryPrompts(isCountrySupported())
            val accountLabels = OfficerChoice.labelPrompts(viewModel?.accountSummary()?.accounts)

            // Country prompts come first, followed by the account label prompt as one more entry.
            prompts = includeSupportedCountry + listOf(accountLabels)
            // Agency prompts join this list only when the summary has a label other than
            // SHOW_STATE_AGENCY_QN. For that label they are kept apart in agencyFields and
            // otherFields, and with no label they are left out.
            if (!isStateAgencyQuestion() && hasAgencyQuestion()) {
                prompts.addAll(OfficerChoice.agencyPrompts(viewModel?.accountSummary()?.links))
            }
            // The footer appears only when one of the two questions checked in onSubmit applies.
            setShowFooter(shouldShowFooter())
        }
        return listOf(listViewModel)
    }

    override fun onSubmit() {
        // Checks run in order and stop at the first error, which is posted; values are collected
        // and sent only when both checks pass.
        val groupAgencyError = validateAgencyForm()
        if (!groupAgencyError.isNullOrEmpty()) {
            errorMessageLiveData.postValue(groupAgencyError)
            return
        }
        val groupLawEnforcementError = validateLawEnforcementForm()
        if (!groupLawEnforcementError.isNullOrEmpty()) {
            errorMessageLiveData.postValue(groupLawEnforcementError)
            return
        }
        applyFormValues()
        validateNpdi()
    }

    fun buildRequestParams(): Map<String, Any> {
       // The payload comes from the shared form values; with no view model there is nothing to
       // send.
       val params: MutableMap<String, Any> = viewModel?.formValues()?.let {
            OfficerChoice.payloadFrom(it).toMutableMap()
       } ?: return emptyMap()

        // add the non form fields
        params["flowName"] = "npdiAccountSetupFlow"
        // Example: CHOICE_YES sends "Y", CHOICE_NO sends "N", and any other value, such as
        // CHOICE_NONE, sends an empty string; a null choice leaves the key out.
        viewModel?.lawEnforcementChoice()?.let { choice ->
            params["isLawOfficer"] =
                when(choice) {
                    OfficerChoice.OfficerChoiceValue.CHOICE_YES -> "Y"
                    OfficerChoice.OfficerChoiceValue.CHOICE_NO -> "N"
                    else -> ""
                }
        }
        return params
    }

    /**
     * Rebuilds only the prompt list, so agencyFields and otherFields keep the values set by init;
     * the listener is registered again after the rebuild.
     */
    fun refreshPrompts() {
        // reinitialize the prompts
        listViewModels = initializePrompts()
        viewModel?.registerListener(this)
    }

    fun validateAgencyForm(): String? {
        if (!isStateAgencyQuestion()) return null
        // With the state agency question shown, an unanswered choice fails before any field is
        // checked.
        if (viewModel?.agencyChoice() == OfficerChoice.OfficerChoiceValue.CHOICE_NONE)
            return TextFormatter.getString(StringResources.reg_address_info_agency_error)
        val prompts = if (isAgencyAnswerYes()) agencyFields else otherFields
        // Returns the first non-empty message in field order, so later fields are not checked once
        // one fails.
        prompts.forEach {
            val message = FormValidator.validateField(it)
            if (!message.isNullOrEmpty()) return message
        }
        return null
    }

    fun validateLawEnforcementForm(): String? {
        // Applies only when the summary's active flag is exactly true; a null summary skips the
        // check.
        if (!isLawEnforcementFlagSet()) return null
        if (viewModel?.lawEnforcementChoice() == OfficerChoice.OfficerChoiceValue.CHOICE_NONE)
            return TextFormatter.getString(StringResources.reg_address_info_law_enforcement_officer_error)
        return null
    }

    fun pushFinishScreen() {
        viewModel?.pushScreen(PWRegistrationViewModel.Screen.FINISH_FLOW.ordinal, false)
    }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getString(StringResources.btn_continue)
    }

    fun hasAgencyQuestion(): Boolean {
        // Any non-null label counts, including SHOW_STATE_AGENCY_QN.
        return viewModel?.accountSummary()?.label != null
    }

    fun isStateAgencyQuestion(): Boolean {
        return viewModel?.accountSummary()?.label == "SHOW_STATE_AGENCY_QN"
    }

    fun isLawEnforcementFlagSet(): Boolean {
        return viewModel?.accountSummary()?.active == true
    }

    fun getAgencyService(): OtsManager {
        return agencyService
    }

    fun getOtherFields(): List<FormField> {
        return otherFields
    }

    fun isCountrySupported(): Boolean {
        val country: String? = viewModel?.formValues()?.get("mailingAddress.country")
        // Example: "CA" gives true, while "MX" or a missing value gives false.
        return countries.contains(country)
    }

    fun shouldShowFooter(): Boolean {
        return isLawEnforcementFlagSet() || isStateAgencyQuestion()
    }

    fun getAgencyFields(): List<FormField> {
        return agencyFields
    }

    fun isAgencyAnswerYes(): Boolean {
        return viewModel?.agencyChoice() == OfficerChoice.OfficerChoiceValue.CHOICE_YES
    }

    fun pushContactInfo() {
        viewModel?.pushScreen(PWRegistrationViewModel.Screen.CONTACT_INFO.ordinal, false)
    }

    fun validateNpdi() {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so the loading flag is set directly rather
            // than posted.
            isLoadingLiveData.value = true
            // call the validate user api
            val res = agencyService.validateUserWithNPDI(buildRequestParams())
            if (res.isSuccess) {
                // With no data or a null key, nothing is stored and no screen is pushed; the
                // loading flag is still cleared below.
                res.data?.let {
                    val state = it.key
                    if (state != null) {
                        viewModel?.npdiFormValues()?.put("state", state)
                        // The destination URL is stored only when present. The state key is always
                        // stored and decides the next screen: NPDI_ACCOUNT_SETUP leads to contact
                        // info, and any other value leads to finish.
                        val url = it.value
                        if (url != null) {
                            viewModel?.npdiFormValues()?.put("destinationUrl", url)
                        }
                        // push the next screen
                        when(state) {
                            "NPDI_ACCOUNT_SETUP" ->
                                pushContactInfo()
                            else -> {
                                pushFinishScreen()
                            }
                        }
                    }
                }
            } else {
                // On failure the service's message is shown and the user stays on this screen.
                errorMessageLiveData.postValue(res.errorMessage)
            }

            isLoadingLiveData.value = false
        }
    }
}
