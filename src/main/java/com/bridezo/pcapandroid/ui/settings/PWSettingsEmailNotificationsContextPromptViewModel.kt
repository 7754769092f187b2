/*
 * Builds a checkbox form with one entry per email preference and submits the edited values as a
 * single profile-update web request. During construction, each flag is read by reflection from the
 * profile manager's email preferences object, using the enum constant's name as the field name. It
 * is stored as a "true" or "false" string in a part whose id is that same name. The save method
 * relies on those ids to find each checkbox again, so the enum constants and the nine parameter
 * names it sends must match. Save posts the loading state first, then clears it in either listener
 * callback and posts either a dismiss signal or the error text.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.ProfileManager
import java.lang.reflect.Field

/**
 * Reflection failures while building the form propagate out of the constructor, as the Throws
 * annotation declares.
 */
class PWSettingsEmailNotificationsContextPromptViewModel @Throws(IllegalAccessException::class, NoSuchFieldException::class) constructor() : PWSettingsContextPromptViewModel() {

    override val formFields: PCFormFieldListViewModel

    init {
        formFields = PCFormFieldListViewModel().apply {
            val prompts = ArrayList<FormField>()
            val userPreferences = BaseProfileManager.getInstance().userEmailPreferences
            // The global unsubscribe flag is read once before the loop because it decides which
            // checkboxes can be edited.
            val globalUnsubscribeField: Field = userPreferences.javaClass.getDeclaredField("GLOBAL_EMAIL_UNSUBSCRIPTION")
            val globalUnsubscribe = globalUnsubscribeField.getBoolean(userPreferences)
            UserEmailPreferences.eEMAIL_PREFERENCE.values().forEach {
                // Each preference flag is read from the field named after the enum constant
                val field = userPreferences.javaClass.getDeclaredField(it.name)
                // getBoolean fails if the field is not a boolean, so every enum constant needs a
                // matching boolean field.
                val value = field.getBoolean(userPreferences)
                val formField = FormField()
                val part = FormFieldPart()
                part.id = it.name
                part.type = "CHECKBOX"
                part.value = value.toString()
                formField.label = TextFormatter.getString(it.titleStringRes)
                part.footer = TextFormatter.getString(it.descriptionStringRes)
                // When the global flag is set, only the global checkbox stays enabled: with it
                // true, DAILY_EMAIL is disabled while GLOBAL_EMAIL_UNSUBSCRIPTION is not; with it
                // false, all are enabled.
                part.isEnabled = !globalUnsubscribe || it == UserEmailPreferences.eEMAIL_PREFERENCE.GLOBAL_EMAIL_UNSUBSCRIPTION
                formField.parts.add(part)
                prompts.add(formField)
            }
            this.prompts = prompts
        }
    }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)
        val webRequest = ProfileManager.getUpdateUserPreferencesWebRequest()
        // Each lookup matches on the first part's id; first throws NoSuchElementException if no
        // prompt carries that id.
        webRequest.setParameter("DAILY_EMAIL",
                formFields.prompts.first { it.parts.first().id == "DAILY_EMAIL" }.parts.first().value.toString())
        webRequest.setParameter("WEEKLY_EMAIL",
                formFields.prompts.first { it.parts.first().id == "WEEKLY_EMAIL" }.parts.first().value.toString())
        webRequest.setParameter("ENGAGEMENT",
                formFields.prompts.first { it.parts.first().id == "ENGAGEMENT" }.parts.first().value.toString())
        webRequest.setParameter("INSIGHTS",
                formFields.prompts.first { it.parts.first().id == "INSIGHTS" }.parts.first().value.toString())
        webRequest.setParameter("ADVISORY",
                formFields.prompts.first { it.parts.first().id == "ADVISORY" }.parts.first().value.toString())
        webRequest.setParameter("PERSONAL_CAPITAL",
                formFields.prompts.first { it.parts.first().id == "PERSONAL_CAPITAL" }.parts.first().value.toString())
        webRequest.setParameter("GUIDELINE",
                formFields.prompts.first { it.parts.first().id == "GUIDELINE" }.parts.first().value.toString())
        webRequest.setParameter("WEALTH_MANAGEMENT",
                formFields.prompts.first { it.parts.first().id == "WEALTH_MANAGEMENT" }.parts.first().value.toString())
        webRequest.setParameter("GLOBAL_EMAIL_UNSUBSCRIPTION",
                formFields.prompts.first { it.parts.first().id == "GLOBAL_EMAIL_UNSUBSCRIPTION" }.parts.first().value.toString())
        BaseProfileManager.getInstance().updateUserPreferences(webRequest, object :
                BaseProfileManager.UpdatePreferenceListener {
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
}
