/*
 * Drives account creation once identity proof succeeds, using a contact form and a password form
 * whose entries are copied into the shared flow-state map, checked, and sent to register the
 * account. submit runs three steps in order: it collects the values, validates them, and then
 * creates the account in a coroutine. Failures are posted to errorMessageLiveData, where the view
 * reads them and clears them with clearErrorMessage. On success, the returned contact details are
 * stored in the flow state and the completion screen is pushed. init should run after flowState is
 * set, so that the phone field can be pre-filled.
 */
package com.talrador.pwuser.ots.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helpers.FormValidator
import app.helpers.TextFormatter
import app.model.OfficerChoice
import app.registration.service.OtsManager
import app.resources8.StringResources
import app.network.factory.ServiceRegistry
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import kotlinx.coroutines.launch

class IdentityVerificationFoundViewModel : ViewModel() {

    private val repository = ServiceRegistry.getService(OtsManager::class.java)
    var flowState: IdProofFoundState? = null

    private val errorMessageData = MutableLiveData<String?>()
    val errorMessageLiveData: LiveData<String?> = errorMessageData

    val contactForm = PCFormFieldListViewModel().apply {
        isValidateModifiedOnly = false
        prompts = OfficerChoice.contactFields()
        setIsSubList(false)
        setShowHeader(false)
        setShowFooter(false)
    }

    val passwordForm = PCFormFieldListViewModel().apply {
        isValidateModifiedOnly = false
        prompts = OfficerChoice.passwordFields()
        setIsSubList(false)
        setShowHeader(false)
        setShowFooter(false)
    }

    fun init() {
        // Pre-populate phone from previous screen if available
        val phonePrompt = contactForm.findFormFieldPartWith("phone")
        if (phonePrompt != null) {
            // If the map has no phone, the field is set to null.
            phonePrompt.value = flowState?.formFieldValues?.get("phone")
            contactForm.notifyFormFieldChanged()
        }
    }

    fun submit() {
        val values = flowState?.formFieldValues
        // Without a flow state nothing is collected, and once both forms pass, validateInput
        // returns false without posting any message.
        if (values != null) {
            FormValidator.collectAllValues(contactForm.prompts, values)
            FormValidator.collectAllValues(passwordForm.prompts, values)
        }

        if (!validateInput()) return

        createAccount()
    }

    fun validateInput(): Boolean {
        // Checking stops at the first failing form, so only one message is posted at a time, and
        // contact errors take precedence over password errors.
        var errorMessage = contactForm.validatePrompts()
        if (errorMessage != null) {
            errorMessageData.postValue(errorMessage)
            return false
        }

        errorMessage = passwordForm.validatePrompts()
        if (errorMessage != null) {
            errorMessageData.postValue(errorMessage)
            return false
        }

        val values = flowState?.formFieldValues ?: return false
        val pass = values["password"]
        val confirm = values["confirm_password"]
        // For example, "abc" with a confirmation of "abd" fails, and so does an empty or absent
        // password even when both values are equal.
        if (pass.isNullOrEmpty() || pass != confirm) {
            errorMessageData.postValue(TextFormatter.getString(StringResources.ots_password_mismatch_msg))
            return false
        }

        return true
    }

    fun createAccount() {
        val values = flowState?.formFieldValues
        // Values are read here, before the coroutine starts, so later edits to the map do not
        // reach this request.
        val email = values?.get("username")
        val phone = values?.get("phone")
        val contactEmail = values?.get("emailAddress")
        val password = values?.get("password")

        viewModelScope.launch {
            flowState?.loadingLiveData?.postValue(true)
            
            val result = repository.updateContactAndRegister(
                username = email,
                password = password,
                phone = phone,
                emailOrMobile = contactEmail
            )

            if (result.isSuccess) {
                // Contact details are stored only when the result carries data, but navigation
                // happens on every success.
                result.data?.let { flowState?.setContactDetails(it) }
                flowState?.pushScreen(IdProofFoundState.Screen.OTS_COMPLETE.ordinal, false)
            } else {
                errorMessageData.postValue(result.errorMessage)
            }
            // Loading is cleared after either the navigation or the error post, so both paths end
            // with it off.
            flowState?.loadingLiveData?.postValue(false)
        }
    }

    /**
     * Posting null lets the view reset after it has shown a message.
     */
    fun clearErrorMessage() {
        errorMessageData.postValue(null)
    }
}
