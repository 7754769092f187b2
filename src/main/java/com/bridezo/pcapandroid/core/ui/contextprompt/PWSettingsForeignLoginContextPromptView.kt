/*
 * Foreign-login settings prompt, rendered as a preferences form by its parent class.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

class PWSettingsForeignLoginContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) : PWSettingsPreferencesContextPromptView(context, contextPrompt, buttonListener) {
    /**
     * Plain string, so renaming or moving that view-model class does not update it.
     */
    override val viewModelQualifiedClassName: String? = "com.bridezo.pcapandroid.ui.settings.PWSettingsForeignLoginContextPromptViewModel"
}
