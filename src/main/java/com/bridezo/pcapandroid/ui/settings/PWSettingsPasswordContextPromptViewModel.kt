/*
 * Backs the dialog that changes the account password. It builds a form with one password field,
 * checks the length of the entry on save, and sends the old and new passwords through a profile
 * update request. The old password comes from the prompt this view model is shown for, so
 * settingsContextPrompt must be a PWSettingsPasswordContextPrompt before either lazy value is
 * first read. The view learns of results only through the loading, error and dismiss live data.
 * AnalyticsTracker also records each outcome (local rejection, server success or server error).
 */
package com.bridezo.pcapandroid.ui.settings

import app.analytics2.AnalyticsTracker
import app.analytics2.TriState
import android.text.TextUtils
import app.core.AppContext
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.BaseLoginManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.ProfileManager
import app.helpers.TextFormatter

class PWSettingsPasswordContextPromptViewModel : PWSettingsContextPromptViewModel() {

    /**
     * The cast runs on first access, so a prompt of any other type throws ClassCastException at
     * that point rather than when the view model is created.
     */
    private val mPasswordContextPrompt: PWSettingsPasswordContextPrompt by lazy {
        settingsContextPrompt as PWSettingsPasswordContextPrompt
    }

    /**
     * Read once and then cached, so save never sees later changes to the prompt's current
     * password.
     */
    private val mCurrentPassword by lazy { mPasswordContextPrompt.currentPassword }
    /**
     * Re-read on every access from the first part of the first prompt, which is the single
     * password part built in formFields.
     */
    private val mPassword: String get() = formFields.prompts.first().parts.first().value

    override val formFields: PCFormFieldListViewModel by lazy {
        PCFormFieldListViewModel().apply {
            prompts = arrayListOf(
                FormField().apply {
                    label = TextFormatter.getString(R.string.new_password)
                    parts.add(
                        FormFieldPart().apply {
                            type = "PASSWORD"
                            placeholderValue = TextFormatter.getString(R.string.hint_password)
                        }
                    )
                }
            )
        }
    }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)

        val password = mPassword
        // Both limits are inclusive: a length equal to PASSWORD_MIN_LENGTH or PASSWORD_MAX_LENGTH
        // passes, while one character fewer or more fails. The limits are converted with toInt
        // before the comparison.
        if (TextUtils.isEmpty(password) || password.length < BaseLoginManager.PASSWORD_MIN_LENGTH.toInt() || password.length > BaseLoginManager.PASSWORD_MAX_LENGTH.toInt()) {
            pIsLoadingLiveData.postValue(false)
            pErrorMessageLiveData.postValue(
                TextFormatter.getFormattedString(
                    R.string.form_error_length,
                    TextFormatter.getString(R.string.new_password),
                    TextFormatter.getFormattedString(R.string.x_characters, BaseLoginManager.PASSWORD_MIN_LENGTH),
                    TextFormatter.getFormattedString(R.string.x_characters, BaseLoginManager.PASSWORD_MAX_LENGTH)
                )
            )
            // A rejected entry is tracked as a failed auto-submit, and the early return keeps the
            // request from being sent.
            AnalyticsTracker.getInstance().trackAutoSubmit(
                AppContext.getAppContext(),
                TriState.FALSE,
                "Settings",
                "Settings Password"
            )
            return
        }

        // The request gets the old password, the new password and the Pw flag before
        // updateUserProfile receives it. Success closes the dialog, and an error shows the
        // server's message while leaving the dialog open.
        ProfileManager.getUpdateProfileWebRequest().apply {
            setParameter("oldPasswd", mCurrentPassword)
            setParameter("passwd", password)
            setFlag("Pw")
        }.also {
            ProfileManager.getInstance(AppContext.getAppContext()).updateUserProfile(
                it,
                object : BaseProfileManager.UpdateUserProfileListener {
                    override fun onUpdateUserProfileComplete() {
                        pIsLoadingLiveData.postValue(false)
                        pDismissLiveData.postValue(true)
                        AnalyticsTracker.getInstance().trackAutoSubmit(
                            AppContext.getAppContext(),
                            TriState.TRUE,
                            "Settings",
                            "Settings Password"
                        )
                    }

                    override fun onUpdateUserProfileError(errorMessage: String) {
                        pIsLoadingLiveData.postValue(false)
                        pErrorMessageLiveData.postValue(errorMessage)
                        AnalyticsTracker.getInstance().trackAutoSubmit(
                            AppContext.getAppContext(),
                            TriState.FALSE,
                            "Settings",
                            "Settings Password"
                        )
                    }
                }
            )
        }
    }
}
