/*
 * Backs the change-mobile-number dialog. It shows the current person's phone number prompt with
 * its value cleared, turns the entry into a ten-digit phone number on save, and hands that number
 * to ProfileManager. An entry that cannot be converted is rejected on the spot and no request is
 * sent. Every outcome turns the loading flag off and is tracked as a done click on the change
 * button, with TRUE only on success.
 */
package com.bridezo.pcapandroid.ui.settings

import app.analytics2.AnalyticsTracker
import app.analytics2.TriState
import app.core.AppContext
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.ProfileManager
import app.helpers.TextFormatter

class PWSettingsPhoneNumberContextPromptViewModel : PWSettingsContextPromptViewModel() {

    // null when the entered value is not a valid phone number
    private val mPhoneNumber: String?
        get() = TextFormatter.toTenDigitPhone(formFields.prompts.first().parts.first().value)

    /**
     * Built once, when the view model is created, from PersonManager's current person. The first
     * part's value is blanked so the user types a new number instead of editing the stored one.
     */
    override val formFields: PCFormFieldListViewModel =
        PCFormFieldListViewModel().apply {
            prompts = arrayListOf(
                Person.getPhoneNumberPrompt(PersonManager.getInstance().currentPerson, true).apply {
                    this.parts.firstOrNull()?.value = ""
                }
            )
        }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)

        // The getter is read once into a local, so the null check and the request use the same
        // converted value.
        val phoneNumber = mPhoneNumber
        if (phoneNumber == null) {
            pIsLoadingLiveData.postValue(false)
            pErrorMessageLiveData.postValue(TextFormatter.getString(R.string.invalid_phone_number_message))
            AnalyticsTracker.getInstance().trackDoneClick(
                AppContext.getAppContext(),
                TriState.FALSE,
                "Settings",
                "Settings Mobile Number",
                TextFormatter.getString(R.string.btn_change)
            )
            return
        }

        // Success closes the dialog. An error shows the message ProfileManager passes back and
        // leaves the dialog open for another attempt.
        ProfileManager.getInstance(AppContext.getAppContext()).updateCurrentPhoneContact(phoneNumber,
            object : ProfileManager.UpdateUserContactListener {
                override fun onUpdateUserContactComplete() {
                    pIsLoadingLiveData.postValue(false)
                    pDismissLiveData.postValue(true)
                    AnalyticsTracker.getInstance().trackDoneClick(
                        AppContext.getAppContext(),
                        TriState.TRUE,
                        "Settings",
                        "Settings Mobile Number",
                        TextFormatter.getString(R.string.btn_change)
                    )
                }

                override fun onUpdateUserContactError(errorMessage: String) {
                    pIsLoadingLiveData.postValue(false)
                    pErrorMessageLiveData.postValue(errorMessage)
                    AnalyticsTracker.getInstance().trackDoneClick(
                        AppContext.getAppContext(),
                        TriState.FALSE,
                        "Settings",
                        "Settings Mobile Number",
                        TextFormatter.getString(R.string.btn_change)
                    )
                }
            }
        )
    }
}
