/*
 * Collects a phone number, stores it in the shared flow-state map, and asks the service to send a
 * one-time code, then routes the flow by the reply. onSubmit copies the prompt values before
 * sendOtp runs, so the request reads the number from the map rather than from the form.
 * handleProofingResponse picks the next screen from the reply's street value.
 */
package com.talrador.pwuser.ots.ui

import androidx.lifecycle.viewModelScope
import app.helpers.FormValidator
import app.helpers.TextFormatter
import app.model.AddressRecord
import app.model.OfficerChoice
import app.network.factory.ServiceRegistry
import app.registration.service.OtsManager
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.talrador.pwcore.net.PWResource
import kotlinx.coroutines.launch

class IdentityVerificationPhoneViewModel: PCFormFieldListCoordinatorViewModel() {

    private val repository = ServiceRegistry.getService(OtsManager::class.java)
    var flowState: IdProofFoundState? = null

    fun init() {
        listViewModels = initializePrompts()
    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        return listOf(PCFormFieldListViewModel().apply {
            isValidateModifiedOnly = false
            prompts = listOf(OfficerChoice.phoneField())
        })
    }

    override fun onSubmit() {
        val values = flowState?.formFieldValues
        if (values != null) {
            // This needs init to have run, because it reads the first list built by
            // initializePrompts.
            FormValidator.collectAllValues(listViewModels[0].prompts, values)
        }
        sendOtp()
    }

    fun sendOtp() {
        viewModelScope.launch {
            flowState?.loadingLiveData?.postValue(true)
            
            val values = flowState?.formFieldValues
            // With no flow state, no request is sent and nothing navigates.
            if (values != null) {
                val result = repository.sendOtp(values["phone"])
                
                // A null result leaves the flow on this screen, though loading is still cleared
                // below.
                result?.let { handleProofingResponse(it) }
            }
            
            flowState?.loadingLiveData?.postValue(false)
        }
    }

    fun handleProofingResponse(resource: PWResource<AddressRecord>) {
        if (resource.isSuccess) {
            // For example, a successful reply whose street is "ID_PROOFING_QUERIES" opens the
            // questions screen, while null data or any unlisted value opens the error screen.
            val next = when (resource.data?.street) {
                "ID_PROOFING_OTP_VERIFY_CODE" -> IdProofFoundState.Screen.ID_PROOF_CODE
                "ID_PROOFING_QUERIES" -> IdProofFoundState.Screen.ID_PROOF_QUESTIONS
                else -> IdProofFoundState.Screen.ID_PROOF_ERROR
            }
            flowState?.pushScreen(next.ordinal, false)
        } else {
            flowState?.pushScreen(IdProofFoundState.Screen.ID_PROOF_ERROR.ordinal, false)
        }
    }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getString(StringResources.ots_id_proof_phone_button)
    }
}
