/*
 * Couples the email notification checkboxes to the global unsubscribe checkbox. When editing of
 * GLOBAL_EMAIL_UNSUBSCRIPTION ends, its value is read. Every other checkbox first part is disabled
 * while it is checked and enabled again when it is not. The form list is then refreshed.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView

/**
 * PWSettingsContextPromptView subclass that implements opting out of all
 * opt-out email notifications.
 */
internal class PWSettingsEmailNotificationsContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) :
    PWSettingsPreferencesContextPromptView(context, contextPrompt, buttonListener)
{
    override val viewModelQualifiedClassName = "com.bridezo.pcapandroid.ui.settings.PWSettingsEmailNotificationsContextPromptViewModel"

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        super.didEndEditing(formEditPromptView, promptPartId)
        if (promptPartId == "GLOBAL_EMAIL_UNSUBSCRIPTION") {
            // A missing part or value counts as unchecked. "TRUE" or "true" both count as checked
            // because the comparison ignores case.
            val isChecked = formEditPromptView.prompt.parts.firstOrNull()?.value?.equals("true", true) == true
            settingsContextPromptViewModel?.formFields?.apply {
                prompts.forEach {
                    // Only each prompt's first part is examined, and first() requires every prompt
                    // to have at least one part.
                    it.parts.first().apply {
                        // Dependant on GLOBAL_EMAIL_UNSUBSCRIPTION
                        if (isCheckBox() && id != "GLOBAL_EMAIL_UNSUBSCRIPTION") {
                            isEnabled = !isChecked
                        }
                    }
                }
                // Called once after all parts are updated so the list shows the new enabled
                // states.
                refresh()
            }
        }
    }
}
