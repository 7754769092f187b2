/*
 * Backs the change-email prompt with one text field and submits its value through ProfileManager.
 * save lowercases the entered address and checks that it is non-empty and valid. It then either
 * starts the update or posts an invalid-address error at once. Every outcome clears the loading
 * flag, posts either dismiss or an error message, and records a done-click analytics event, with
 * TRUE only on success.
 */
package com.bridezo.pcapandroid.ui.settings

import android.text.TextUtils
import app.core.AppContext
import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.ProfileManager
import java.util.Locale
import app.core.EmailValidator
import app.analytics2.AnalyticsTracker
import app.analytics2.TriState

class PWSettingsEmailContextPromptViewModel : PWSettingsContextPromptViewModel() {

    override val formFields = PCFormFieldListViewModel().apply {
        prompts = ArrayList<FormField>().apply {
            val formField = FormField().apply {
                label = TextFormatter.getResourceString(R.string.email)
                isUsername = true
                parts.add(FormFieldPart().apply {
                    type = "TEXT"
                    placeholderValue = TextFormatter.getResourceString(R.string.hint_email)
                })
            }
            add(formField)
        }
    }

    private val mEmailValidator = EmailValidator()

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)
        val email = mEmail
        // An empty string fails before the validator runs, and both empty and invalid input take
        // the same error branch without calling updateUserEmail.
        if (!TextUtils.isEmpty(email) && mEmailValidator.isValidEmail(email)) {
            // The loading flag stays true until one of the listener callbacks runs, so it covers
            // the whole time the update is in flight.
            ProfileManager.getInstance(AppContext.getAppContext()).updateUserEmail(
                email,
                object : ProfileManager.UpdateUserEmailListener {
                    override fun onUpdateUserEmailComplete() {
                        pIsLoadingLiveData.postValue(false)
                        pDismissLiveData.postValue(true)
                        AnalyticsTracker.getInstance().trackDoneClick(
                            AppContext.getAppContext(),
                            TriState.TRUE,
                            "Settings",
                            "Settings Email",
                            TextFormatter.getResourceString(R.string.btn_change)
                        )
                    }

                    // The error text from ProfileManager is posted unchanged, and the analytics
                    // event records FALSE, the same as for invalid input.
                    override fun onUpdateUserEmailError(errorMessage: String) {
                        pIsLoadingLiveData.postValue(false)
                        pErrorMessageLiveData.postValue(errorMessage)
                        AnalyticsTracker.getInstance().trackDoneClick(
                            AppContext.getAppContext(),
                            TriState.FALSE,
                            "Settings",
                            "Settings Email",
                            TextFormatter.getResourceString(R.string.btn_change)
                        )
                    }
                }
            )
        } else {
            pIsLoadingLiveData.postValue(false)
            pErrorMessageLiveData.postValue(TextFormatter.getResourceString(R.string.dialog_message_invalid_email_address))
            AnalyticsTracker.getInstance().trackDoneClick(
                AppContext.getAppContext(),
                TriState.FALSE,
                "Settings",
                "Settings Email",
                TextFormatter.getResourceString(R.string.btn_change)
            )
        }
    }

    private val mEmail: String
        private get() {
            val value = formFields.prompts.first().parts.first().value.lowercase(Locale.ROOT)
            return value
        }
}
