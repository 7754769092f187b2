/*
 * Handles the contact info step. It shows email and phone prompts, copies their answers into the
 * shared form-value map on submit, and checks the email before any network work. If the service's
 * PECKTMG check is off, it moves straight to the credentials screen. Otherwise it submits a device
 * profile built from those values and, on success, stores the returned fields as the flow result
 * and pushes the finish screen. viewModel must be set before init, because listener registration
 * and every read and write go through it.
 */
package com.talrador.pwuser.registration.ui

import androidx.lifecycle.viewModelScope
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.model.OfficerChoice
import app.helpers.FormValidator
import app.helpers.TextFormatter
import kotlinx.coroutines.launch
import app.network.factory.ServiceRegistry
import app.profile.model.UserProfile
import app.resources8.StringResources
import app.registration.service.OtsManager
import app.core.EmailValidator

class PWRegistrationContactInfoViewModel: PCFormFieldListCoordinatorViewModel() {

    var viewModel: PWRegistrationViewModel? = null
    val service: OtsManager = ServiceRegistry.getService(OtsManager::class.java)
    /**
     * Created on the first email check only.
     */
    val emailValidator: EmailValidator by lazy { EmailValidator() }

    fun buildRegistrationRequest(
        callingCode: String,
        phone: String,
        email: String
    ): UserProfile {
        val request = UserProfile()
        val addressRequest = UserProfile.PhoneAddress()
        // Mapping: the email goes into address.state and the flow name into address.city and
        // taxId, while lastName and phone are left empty; callers pass empty strings for missing
        // values.
        addressRequest.state = email
        addressRequest.setLocation(callingCode, phone)
        addressRequest.city = "npdiAccountSetupFlow"
        request.address = addressRequest
        request.taxId = "npdiAccountSetupFlow"
        request.lastName = ""
        request.phone = ""
        return request
    }

    fun isValidEmail(email: String?): Boolean {
        // A null email fails just like a malformed one, and a failed check also posts the error
        // message, so callers only need to stop.
        if (email != null && emailValidator.isValidEmail(email)) return true
        errorMessageLiveData.postValue(TextFormatter.getString(StringResources.dialog_message_invalid_email_address))
        return false
    }

    fun init() {
        listViewModels = initializePrompts()
        viewModel?.registerListener(this)
    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        val listViewModel: PCFormFieldListViewModel = PCEditableFormFieldListViewModel().apply {
            setShowHeader(false)

            // don't check for change before performing validations
            // if validateModifiedOnly is true, validations are done only
            // for those fields where a change is detected (dirty check)
            isValidateModifiedOnly = false
            prompts = listOf(OfficerChoice.emailPrompt(), OfficerChoice.phonePrompt())
        }
        return listOf(listViewModel)
    }

    override fun onSubmit() {
        // apply form values
        viewModel?.formValues()?.let { map ->
            val prompts = (listViewModels[0] as PCFormFieldListViewModel).prompts
            FormValidator.collectAllValues(prompts, map)
        }

        // validate the email id
        val email = viewModel?.formValues()?.get("emailAddress")
        // The email check runs before the coroutine, so an invalid address never sets the loading
        // flag or reaches the service.
        if (!isValidEmail(email)) return
        viewModelScope.launch {
            isLoadingLiveData.value = true
            val phone = viewModel?.formValues()?.get("internationalPhone.phoneNumber") ?: ""
            val callingCode = viewModel?.formValues()?.get("internationalPhone.callingCode") ?: ""
            // Values are read again inside the coroutine, and missing entries become empty
            // strings.
            val email = viewModel?.formValues()?.get("emailAddress") ?: ""
            // call the backend service
            if (!service.isPECKTMGEnabled()) {
                viewModel?.pushScreen(PWRegistrationViewModel.Screen.CREDENTIALS.ordinal, false)
                isLoadingLiveData.value = false
                return@launch
            }
            val req = buildRegistrationRequest(callingCode, phone, email)
            val res = service.submitDeviceProfile(req)
            if (res.isSuccess) {
                // If the response has no data, no result is set but the finish screen is still
                // pushed.
                res.data?.let {
                    // populate the values fetched by api into the form values
                    viewModel?.setResult(mapOf(
                        Pair("state", it.contactPhone),
                        Pair("status", it.contactName),
                        Pair("destinationUrl", it.contactEmail),
                        Pair("userRegId", it.contactAddress),
                        Pair("isNewUser", "true")
                    ))
                }
                viewModel?.pushScreen(PWRegistrationViewModel.Screen.FINISH_FLOW.ordinal, false)
            } else {
                // On failure the loading flag is cleared before the error is posted, and the user
                // stays on this screen.
                isLoadingLiveData.value = false
                errorMessageLiveData.postValue(res.errorMessage)
                return@launch
            }
            isLoadingLiveData.value = false
        }
    }
    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getString(StringResources.btn_continue)
    }
}
