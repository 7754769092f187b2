/*
 * Wearable-notification settings prompt, drawn as a preferences form by its parent class.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

class PWSettingsWearableNotificationsContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) : PWSettingsPreferencesContextPromptView(context, contextPrompt, buttonListener) {
    /**
     * Given as text, so the compiler does not verify that this view-model class exists.
     */
    override val viewModelQualifiedClassName: String? = "com.bridezo.pcapandroid.ui.settings.PWSettingsWearableNotificationsContextPromptViewModel"
}
