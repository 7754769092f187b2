/*
 * Shows the widget preference as a one-checkbox form and sends the chosen state to the profile
 * service on save. The init block builds one FormField holding one CHECKBOX part, seeded from
 * BaseProfileManager's current widget flag, and passes it to the form list view model. save reads
 * that part back through isWidgetEnabled and puts it on an update request. It reports the outcome
 * through the loading, dismiss and error LiveData inherited from the base prompt view model.
 */
package com.bridezo.pcapandroid.ui.settings

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.ProfileManager
import app.helpers.TextFormatter

class PWSettingsWidgetsContextPromptViewModel : PWSettingsContextPromptViewModel() {
    override val formFields: PCFormFieldListViewModel

    init {
        val formFieldViewModel = PCFormFieldListViewModel()
        val promptList = ArrayList<FormField>()
        val formField = FormField()

        formField.parts.add(FormFieldPart().apply {
            type = "CHECKBOX"
            // The value is stored as the text "true" or "false" because isWidgetEnabled parses it
            // with String.toBoolean, which reads any other text as false.
            value =
                if (BaseProfileManager.getInstance().isWidgetEnabled()) "true" else "false"
            // This sets the label on the enclosing formField, not on the part, even though it sits
            // inside the part's apply block.
            formField.label = TextFormatter.getString(R.string.transactions_widget)
            footer = TextFormatter.getString(R.string.transactions_widget_summary)
        })

        promptList.add(formField)
        formFieldViewModel.setPrompts(promptList)
        formFields = formFieldViewModel
    }

    override suspend fun save() {
        // Loading is posted before the request starts, and both listener callbacks clear it.
        // Success also posts a dismiss, while failure posts the message instead; that message may
        // be null.
        pIsLoadingLiveData.postValue(true)
        val request = ProfileManager.getUpdateProfileWebRequest()
        request.setParameter("widgetEnabled", isWidgetEnabled().toString())
        request.setFlag("Wd")

        BaseProfileManager.getInstance().updateUserProfile(request,
            object : BaseProfileManager.UpdateUserProfileListener {
                override fun onUpdateUserProfileComplete() {
                    pIsLoadingLiveData.postValue(false)
                    pDismissLiveData.postValue(true)
                }

                override fun onUpdateUserProfileError(errorMessage: String?) {
                    pIsLoadingLiveData.postValue(false)
                    pErrorMessageLiveData.postValue(errorMessage)
                }
            })
    }

    /**
     * Reads the first part of the first prompt, which is where init placed the checkbox; first()
     * throws NoSuchElementException if either list is empty.
     */
    private fun isWidgetEnabled(): Boolean {
        val value =
            formFields.getPrompts().first().parts.first().value.toBoolean()
        return value
    }
}
