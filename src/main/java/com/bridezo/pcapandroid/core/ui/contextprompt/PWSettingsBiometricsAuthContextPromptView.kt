/*
 * Reuses the settings preferences prompt view unchanged, except that it names a different view
 * model by its fully qualified class name string.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

class PWSettingsBiometricsAuthContextPromptView(
    context: Context,
    contextPrompt: ContextPrompt,
    buttonListener: android.view.View.OnClickListener
) : PWSettingsPreferencesContextPromptView(context, contextPrompt, buttonListener) {
    override val viewModelQualifiedClassName = "com.bridezo.pcapandroid.ui.settings.PWSettingsBiometricsAuthContextPromptViewModel"
}
