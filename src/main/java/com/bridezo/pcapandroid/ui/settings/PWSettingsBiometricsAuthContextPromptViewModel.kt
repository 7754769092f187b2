/*
 * Backs the biometric settings prompt with a single checkbox whose starting value mirrors the
 * saved fingerprint or face prompt status. save reads the checkbox and registers or unregisters
 * biometrics through BiometryManager, passing itself as the callback. The loading flag that save
 * turns on is cleared only in onError or complete. onError also posts the error message, and
 * complete posts the dismiss signal.
 */
package com.bridezo.pcapandroid.ui.settings

import app.core.BiometricHelper
import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.BiometryManager

class PWSettingsBiometricsAuthContextPromptViewModel : PWSettingsContextPromptViewModel(),
    BiometryManager.FingerPrintAuthenticationRegistrationCallBack {

    override val formFields = PCFormFieldListViewModel().apply {
        prompts = ArrayList<FormField>().apply {
            val formField = FormField()
            val formFieldPart = FormFieldPart().apply {
                type = "CHECKBOX"
                // With fingerprint available, only the Touch ID status counts; otherwise only the
                // Face ID status counts. NotSet is the fallback, so the box starts unchecked
                // unless the stored status is exactly Enabled.
                val isPromptFingerPrintStatus = if (BiometricHelper.isFingerprintAvailable()) {
                    BiometricHelper.getTouchIdPromptStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet) == BiometricHelper.TouchIdStatus.TouchIdPromptStatusEnabled
                } else {
                    BiometricHelper.getFaceIdPromptStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet) == BiometricHelper.FaceIdStatus.FaceIdPromptStatusEnabled
                }
                // Stored as "true" or "false", and promptStatus parses it back with toBoolean; any
                // other text reads as false.
                value = isPromptFingerPrintStatus.toString()
                footer = TextFormatter.getResourceString(
                    if (BiometricHelper.isFingerprintAvailable()) {
                        R.string.enable_fingerprint_authentication_summary
                    } else {
                        R.string.enable_biometric_authentication_summary
                    }
                )
            }
            formField.label = getBiometricTitleForSettingsSecurity()
            formField.parts.add(formFieldPart)
            add(formField)
        }
    }

    fun getBiometricTitleForSettingsSecurity(): String {
        return TextFormatter.getResourceString(
            if (BiometricHelper.isFingerprintAvailable()) {
                R.string.enable_fingerprint_authentication
            } else {
                R.string.enable_biometric_authentication
            }
        )
    }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)

        // An unchecked box unregisters and a checked box registers; the boolean argument passes
        // whether fingerprint is available.
        if (!promptStatus) {
            BiometryManager.getInstance().unregisterBiometricId(this, BiometricHelper.isFingerprintAvailable())
        } else {
            BiometryManager.getInstance().registerBiometricId(this, BiometricHelper.isFingerprintAvailable())
        }
    }

    override fun onError(errorMessage: String?) {
        pIsLoadingLiveData.postValue(false)
        pErrorMessageLiveData.postValue(errorMessage)
    }

    override fun complete() {
        pIsLoadingLiveData.postValue(false)
        pDismissLiveData.postValue(true)
    }

    private val promptStatus: Boolean
        get() = formFields.prompts.first().parts.first().value.toBoolean()
}
