/*
 * Builds a single-checkbox form for the foreign-login email alert and saves its state through a
 * profile-update web request. The checkbox starts from the profile manager's current flag. Save
 * reads it back from the form, sends it as one parameter, and reports completion or error through
 * the inherited live data.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.ProfileManager

class PWSettingsForeignLoginContextPromptViewModel: PWSettingsContextPromptViewModel() {

    override val formFields = PCFormFieldListViewModel().apply {
        val prompts = ArrayList<FormField>()
        val formField = FormField()
        val part = FormFieldPart()
        part.type = "CHECKBOX"
        // Stored as the string "true" or "false" so that toBoolean in isForeignLoginEmailEnabled
        // can read it back.
        part.value = BaseProfileManager.getInstance().isForeignLoginEmailEnabled.let {
            if (it) {
                "true"
            } else {
                "false"
            }
        }
        formField.label = TextFormatter.getString(R.string.foreign_login_alert)
        part.footer = TextFormatter.getString(R.string.foreign_login_alert_summary)
        formField.parts.add(part)
        prompts.add(formField)
        this.prompts = prompts
    }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)
        val webRequest = ProfileManager.getUpdateUserPreferencesWebRequest()
        webRequest.setParameter("foreignLoginEmailPreference", isForeignLoginEmailEnabled().toString())
        BaseProfileManager.getInstance().updateUserPreferences(webRequest, object :
                BaseProfileManager.UpdatePreferenceListener {
            // Loading is cleared before dismissing here and before showing the error below, so
            // after either reply the view leaves the loading state.
            override fun onUpdatePreferenceComplete() {
                pIsLoadingLiveData.postValue(false)
                pDismissLiveData.postValue(true)
            }

            override fun onUpdatePreferenceError(errorDescription: String) {
                pIsLoadingLiveData.postValue(false)
                pErrorMessageLiveData.postValue(errorDescription)
            }
        })
    }

    /**
     * Reads the only checkbox; any value other than "true", ignoring case, counts as disabled.
     */
    private fun isForeignLoginEmailEnabled(): Boolean {
        return formFields.prompts.first().parts.first().value.toBoolean()
    }
}
