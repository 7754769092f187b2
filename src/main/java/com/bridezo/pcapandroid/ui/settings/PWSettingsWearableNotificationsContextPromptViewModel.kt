/*
 * Backs the wearable notification settings dialog. A single checkbox starts from WearableManager's
 * stored new-advice setting, and save writes the checked state back. The write returns its result
 * directly, so the same call clears loading and then posts either a dismiss or a general save
 * error.
 */
package com.bridezo.pcapandroid.ui.settings

import app.core.AppContext
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.WearableManager
import app.helpers.TextFormatter

class PWSettingsWearableNotificationsContextPromptViewModel : PWSettingsContextPromptViewModel() {

    /**
     * Read from the single checkbox part. toBoolean gives true only for "true", ignoring case, so
     * any other value counts as unchecked.
     */
    private val shouldSendNewAdviceMessages: Boolean
        get() = formFields.prompts.first().parts.first().value.toBoolean()

    override val formFields: PCFormFieldListViewModel =
        PCFormFieldListViewModel().apply {
            prompts = arrayListOf(
                FormField().apply {
                    parts.add(
                        FormFieldPart().apply {
                            type = "CHECKBOX"
                            // Writes the literal strings that the toBoolean call in the getter
                            // reads back.
                            value = if (WearableManager.getInstance(AppContext.getAppContext()).shouldSendNewAdviceMessageNotification()) "true" else "false"
                            footer =
                                TextFormatter.getString(R.string.wearable_notifications_summary)
                        }
                    )
                    label = TextFormatter.getString(R.string.wearable_notifications)
                }
            )
        }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)

        val updateResult = WearableManager.getInstance(AppContext.getAppContext()).setSendNewAdviceMessageNotification(shouldSendNewAdviceMessages)
        if (updateResult) {
            pIsLoadingLiveData.postValue(false)
            pDismissLiveData.postValue(true)
        } else {
            pIsLoadingLiveData.postValue(false)
            pErrorMessageLiveData.postValue(TextFormatter.getString(R.string.dialog_message_error_saving_preference))
        }
    }
}
