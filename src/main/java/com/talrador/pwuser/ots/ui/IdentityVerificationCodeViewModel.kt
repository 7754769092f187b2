/*
 * Submits the entered verification code together with the phone number from the shared flow state,
 * then opens the found screen on success or the error screen otherwise. init must run before
 * onSubmit, which reads the first part of the first prompt built by initializePrompts. While
 * flowState is null, loading and navigation are skipped, but the request still runs with an empty
 * phone.
 */
package com.talrador.pwuser.ots.ui

import androidx.lifecycle.viewModelScope
import app.helpers.TextFormatter
import app.registration.service.OtsManager
import app.resources8.StringResources
import app.network.factory.ServiceRegistry
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import kotlinx.coroutines.launch
import app.model.OfficerChoice

class IdentityVerificationCodeViewModel : PCFormFieldListCoordinatorViewModel() {

    private val repository = ServiceRegistry.getService(OtsManager::class.java)
    var flowState: IdProofFoundState? = null

    fun init() {
        listViewModels = initializePrompts()
    }

    fun initializePrompts(): List<PCFormFieldListViewModel> {
        return listOf(PCFormFieldListViewModel().apply {
            isValidateModifiedOnly = false
            prompts = listOf(OfficerChoice.verificationCodeField())
        })
    }

    override fun onSubmit() {
        super.onSubmit()
        viewModelScope.launch {
            flowState?.loadingLiveData?.postValue(true)
            // Get OTP and Phone
            val otp = listViewModels.get(0).prompts[0].parts[0].value!!
            // A missing "phone" entry or a null flow state gives an empty string rather than null.
            val phone = flowState?.formFieldValues?.get("phone") ?: ""
            
            // The loading flag set above stays on until this call returns, and it is cleared
            // before either branch navigates.
            val result = repository.submitOtpAndCreateShadowAccount(otp, phone)
            
            // Stop loading
            flowState?.loadingLiveData?.postValue(false)
            
            // Navigate
            if (result.isSuccess) {
                // pushScreen takes the enum ordinal, so reordering Screen changes which
                // screen opens.
                flowState?.pushScreen(IdProofFoundState.Screen.ID_PROOF_FOUND.ordinal, false)
            } else {
                flowState?.pushScreen(IdProofFoundState.Screen.ID_PROOF_ERROR.ordinal, false)
            }
        }
    }

    override fun getGroupListFooterPrimaryTitle(): String {
        return TextFormatter.getString(StringResources.btn_submit)
    }

    /**
     * Uses the same lookup as onSubmit, so it returns an empty string when no phone is stored.
     */
    fun getPhoneNumber(): String {
        return flowState?.formFieldValues?.get("phone") ?: ""
    }
}
