/*
 * Runs the credentials step of a registration flow: it shows one editable form list, checks the
 * username and password, and on submit sends an enrollment request through the OtsManager service.
 * On submit, the prompts' values are first copied into the navigator's shared form-value map.
 * validateCredentials then reads that map, and buildRegistrationRequest turns the same map into a
 * UserProfile. On success, or on one recognised error shape, a result map is stored on the
 * navigator and the finish screen is pushed. The navigator must be set before init, and methods
 * that read it treat a null navigator as empty values or failure.
 */
package com.talrador.pwuser.registration.ui

import app.helpers.FormValidator
import app.helpers.TextFormatter
import app.model.ContactDetails
import app.model.OfficerChoice
import app.network.factory.ServiceRegistry
import app.profile.model.UserProfile
import app.registration.service.OtsManager
import app.resources8.StringResources
import androidx.lifecycle.viewModelScope
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.talrador.pwcore.net.PWResource
import kotlinx.coroutines.launch

class PWRegistrationCredentialsViewModel : PCFormFieldListCoordinatorViewModel() {
    /**
     * Looked up once from ServiceRegistry when the view model is built; it is used both for
     * enrollment and for direct registration.
     */
    val repository = ServiceRegistry.getService(OtsManager::class.java)

    /**
     * Parent flow model that owns the form-value map, the result and screen navigation; it must be
     * assigned before init.
     */
    var navigator: PWRegistrationViewModel? = null

    // Submitting goes through NPDI enrollment instead of the direct user registration
    private val npdiEnabled = true

    /**
     * Returns newline-joined rule messages, and an empty string means valid or blank input. A
     * length outside 8..64 adds the length message. The per-class messages are added only when two
     * or more classes are missing, after a summary formatted with (missing - 1, missing). Example:
     * "abcdefgh" lacks upper, digit and special, so the summary gets 2 and 3, followed by three
     * lines. "Abcdefg1" lacks only a special character and returns "".
     */
    fun validatePassword(password: String): String {
        if (password.isEmpty()) return ""
        val topErrors = mutableListOf<String>()
        if (password.length !in 8..64) {
            topErrors.add(TextFormatter.getString(StringResources.reg_credentials_password_rule_length))
        }
        val specificErrors = mutableListOf<String>()
        if (password.count { it.isUpperCase() } == 0) {
            specificErrors.add(TextFormatter.getString(StringResources.reg_credentials_password_rule_upper))
        }
        if (password.count { it.isLowerCase() } == 0) {
            specificErrors.add(TextFormatter.getString(StringResources.reg_credentials_password_rule_lower))
        }
        if (password.count { it.isDigit() } == 0) {
            specificErrors.add(TextFormatter.getString(StringResources.reg_credentials_password_rule_number))
        }
        // Any character that is neither a letter nor a digit, including a space, counts as
        // special.
        if (password.count { !it.isLetterOrDigit() } == 0) {
            specificErrors.add(TextFormatter.getString(StringResources.reg_credentials_password_rule_special))
        }
        if (specificErrors.size > 1) {
            topErrors.add(
                TextFormatter.getFormattedString(
                    StringResources.reg_credentials_password_rule_top,
                    specificErrors.size - 1,
                    specificErrors.size
                )
            )
            topErrors.addAll(specificErrors)
        }
        return topErrors.joinToString("\n")
    }

    /**
     * Each failing rule adds its own line. For example, "ab12" is too short and has only two
     * letters, so two messages come back, while "abc123" returns "".
     */
    fun validateUsername(username: String): String {
        if (username.isEmpty()) return ""
        val errors = mutableListOf<String>()
        if (username.length < 6) {
            errors.add(TextFormatter.getString(StringResources.reg_credentials_username_rule_length))
        }
        if (username.count { it.isLetter() } < 3) {
            errors.add(TextFormatter.getString(StringResources.reg_credentials_username_rule_letters))
        }
        if (username.count { it.isDigit() } < 1) {
            errors.add(TextFormatter.getString(StringResources.reg_credentials_username_rule_numbers))
        }
        return errors.joinToString("\n")
    }

    /**
     * Prompts are installed before registering with the navigator, so the listener is attached to
     * a model whose list already exists.
     */
    fun init() {
        setListViewModels(initializePrompts())
        navigator?.registerListener(this@PWRegistrationCredentialsViewModel)
    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        // Exactly one list is returned; onSubmit relies on it through listViewModels.first().
        // Validating every field, not only modified ones, lets untouched blanks fail too.
        val childListViewModel = PCEditableFormFieldListViewModel().apply {
            setShowHeader(false)
            isValidateModifiedOnly = false

            prompts = OfficerChoice.defaultPrompt()
        }
        return listOf(childListViewModel)
    }

    /**
     * Reads the form map by key, with missing keys becoming "". Values go into UserProfile as
     * follows: username in lastName, password in phone, the law-enforcement choice as "Y"/"N" in
     * firstName (null when unset), and email, calling code and number in a PhoneAddress. taxId and
     * city both carry the "npdiAccountSetupFlow" marker.
     */
    fun buildRegistrationRequest(): UserProfile {
        val username = navigator?.formValues()?.get("username").orEmpty()
        val password = navigator?.formValues()?.get("password").orEmpty()
        val email = navigator?.formValues()?.get("emailAddress").orEmpty()
        val phone = navigator?.formValues()?.get("internationalPhone.phoneNumber").orEmpty()
        val callingCode = navigator?.formValues()?.get("internationalPhone.callingCode").orEmpty()
        val addressType = when (navigator?.lawEnforcementChoice()) {
            OfficerChoice.OfficerChoiceValue.CHOICE_YES -> "Y"
            OfficerChoice.OfficerChoiceValue.CHOICE_NO -> "N"
            else -> null
        }
        val address = UserProfile.PhoneAddress().apply {
            state = email
            setLocation(callingCode, phone)
            city = "npdiAccountSetupFlow"
        }

        return UserProfile().apply {
            lastName=username
            this.phone=password
            firstName = addressType
            taxId =  "npdiAccountSetupFlow"
            this.address = address
        }
    }

    /**
     * Validates the typed text for the username or password part and writes the result as that
     * part's footer. A null message is treated as empty, which yields "" and clears the footer.
     * Other ids return null before any search.
     */
    fun applyFieldFooter(
        promptPartId: String,
        message: String?
    ): FormField? {
        val footerMessage = when (promptPartId) {
            "username" -> validateUsername(message.orEmpty())
            "password" -> validatePassword(message.orEmpty())
            else -> return null
        }

        // Find the prompt that holds the part with the given ID, and update that part's footer.
        listViewModels.flatMap { it.prompts }.forEach { prompt ->
            prompt.parts.find { part -> part.id == promptPartId }?.also {
                it.footer = footerMessage
                // This non-local return leaves applyFieldFooter at the first prompt holding the
                // part, so later duplicates are left untouched.
                return prompt
            }
        }
        return null
    }

    override fun getGroupListFooterPrimaryTitle(): String =
        TextFormatter.getString(StringResources.reg_btn_register)

    /**
     * Checks run in order, and only the first failure's message is posted. A missing
     * confirm_password compares as null, so it fails as a mismatch, as does an empty password.
     */
    fun validateCredentials(): Boolean {
        val formValues = navigator?.formValues() ?: return false
        val username = formValues["username"] ?: ""
        val password = formValues["password"] ?: ""
        val confirmPassword = formValues["confirm_password"]
        if (password.isEmpty() || password != confirmPassword) {
            errorMessageLiveData.postValue(TextFormatter.getString(StringResources.ots_password_mismatch_msg))
        } else if (validateUsername(username).isNotEmpty()) {
            errorMessageLiveData.postValue(TextFormatter.getString(StringResources.reg_credentials_username_invalid))
        } else if (validatePassword(password).isNotEmpty()) {
            errorMessageLiveData.postValue(TextFormatter.getString(StringResources.reg_credentials_password_invalid))
        } else {
            // Validation passed
            return true
        }
        return false
    }

    override fun onSubmit() {
        // Values are copied into the navigator's map before validation, so the checks see the
        // current text rather than earlier values.
        navigator?.formValues()?.apply {
            FormValidator.collectAllValues(listViewModels.first().prompts, this)
        }
        if (!validateCredentials()) return

        // npdiEnabled is fixed at true, so submission goes to addNpdiEnroll.
        if (!npdiEnabled) {
            registerUser()
        } else {
            addNpdiEnroll()
        }
    }

    fun addNpdiEnroll() {
        // The loading flag is set through value on the main-thread scope around the suspending
        // call. Success with data maps the ContactDetails fields to result keys, and the finish
        // screen is pushed even when data is null.
        viewModelScope.launch {
            isLoadingLiveData.value = true
            val registrationRequest = buildRegistrationRequest()
            val npdiAddEnrollRequest = repository.submitDeviceProfile(registrationRequest)
            isLoadingLiveData.value = false
            if (npdiAddEnrollRequest.isSuccess) {
                npdiAddEnrollRequest.data?.let {
                    navigator?.setResult(
                        mapOf(
                            "state" to it.contactPhone,
                            "status" to it.contactName,
                            "destinationUrl" to it.contactEmail,
                            "userRegId" to it.contactAddress,
                            "isNewUser" to "true"
                        )
                    )
                }
                navigator?.pushScreen(PWRegistrationViewModel.Screen.FINISH_FLOW.ordinal, false)
            } else {
                handleRegistrationError(npdiAddEnrollRequest)
            }
        }
    }

    /**
     * Handles three cases. With no message and no code, the generic network message is shown. If
     * the message equals that generic text and a code exists, the flow finishes with state "error"
     * and the code as errorJson. Any other case shows the server's message.
     */
    private fun handleRegistrationError(npdiAddEnrollResponse: PWResource<ContactDetails>) {
        val defaultErrorMessage =
            TextFormatter.getString(StringResources.dialog_message_network_request_error)
        if (npdiAddEnrollResponse.errorMessage.isNullOrEmpty() && npdiAddEnrollResponse.code.isNullOrEmpty()) {
            errorMessageLiveData.postValue(defaultErrorMessage)
        } else if (npdiAddEnrollResponse.errorMessage == defaultErrorMessage
            && !npdiAddEnrollResponse.code.isNullOrEmpty()) {
            navigator?.setResult(
                mapOf(
                    "isNewUser" to "true",
                    "errorJson" to (npdiAddEnrollResponse.code ?: ""),
                    "state" to "error"
                )
            )
            navigator?.pushScreen(PWRegistrationViewModel.Screen.FINISH_FLOW.ordinal, false)
        } else {
            errorMessageLiveData.postValue(npdiAddEnrollResponse.errorMessage)
        }
    }

    private fun registerUser() {
        // The form values may be null here and are passed on as they are.
        viewModelScope.launch {
            val username = navigator?.formValues()?.get("username")
            val password = navigator?.formValues()?.get("password")
            repository.registerUser(username, password)
        }
    }
}
