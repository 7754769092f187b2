/*
 * Backs the push notification settings dialog. It turns each preference held by BaseProfileManager
 * into a labelled checkbox whose part id is the preference key. On save it sends one update per
 * preference. The updates report back through callbacks that share an atomic pending counter and a
 * failure flag. The dialog closes only after every update has answered and none has failed.
 */
package com.bridezo.pcapandroid.ui.settings

import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsContextPromptViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class PWSettingsPushNotificationsContextPromptViewModel : PWSettingsContextPromptViewModel() {

    override val formFields: PCFormFieldListViewModel =
        PCFormFieldListViewModel().apply {
            prompts = BaseProfileManager.getInstance().pushNotificationPreference.map { pushNotificationPreferenceResponse ->
                FormField().apply {
                    parts.add(
                        FormFieldPart().apply {
                            id = pushNotificationPreferenceResponse.key
                            type = "CHECKBOX"
                            // The checkbox value is stored as the string form of the boolean, and
                            // save turns it back with toBoolean.
                            value = pushNotificationPreferenceResponse.value.toString()
                            footer = pushNotificationPreferenceResponse.description
                        }
                    )
                    label = pushNotificationPreferenceResponse.name
                }
            }
        }

    override suspend fun save() {
        pIsLoadingLiveData.postValue(true)

        // Each preference is sent with the checkbox value of its matching prompt
        val preferences = BaseProfileManager.getInstance().pushNotificationPreference
        val pendingCount = AtomicInteger(preferences.size)
        val anyFailed = AtomicBoolean(false)
        preferences.forEach { pushNotificationPreferenceResponse ->
            val newValue = formFields.prompts.first { it.parts.first().id == pushNotificationPreferenceResponse.key }.parts.first().value.toBoolean()
            BaseProfileManager.getInstance().updatePushNotificationPreference(pushNotificationPreferenceResponse.key, newValue,
                object : BaseProfileManager.UpdatePushNotificationPreferenceListener {
                    override fun onUpdatePushNotificationPreferenceComplete() {
                        if (pendingCount.decrementAndGet() == 0) {
                            pIsLoadingLiveData.postValue(false)
                            if (!anyFailed.get()) pDismissLiveData.postValue(true)
                        }
                    }

                    // The flag is set before the counter drops, so a success callback that later
                    // brings the counter to zero sees the failure and skips dismissal. Example:
                    // with three preferences and the first one failing, the counter goes from 3 to
                    // 2 here, then from 2 to 1 and from 1 to 0 on the successes, and the last
                    // success leaves the dialog open.
                    override fun onUpdatePushNotificationPreferenceError(errorMessage: String?, errors: List<PCError>) {
                        anyFailed.set(true)
                        if (pendingCount.decrementAndGet() == 0) pIsLoadingLiveData.postValue(false)
                        pErrorMessageLiveData.postValue(errorMessage)
                    }
                }
            )
        }
    }
}
