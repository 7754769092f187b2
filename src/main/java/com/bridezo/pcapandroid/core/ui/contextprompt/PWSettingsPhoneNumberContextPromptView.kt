/*
 * Phone-number settings prompt built on the general settings prompt, without the preferences form
 * list.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

class PWSettingsPhoneNumberContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) : PWSettingsContextPromptView(context, contextPrompt, buttonListener) {
    /**
     * String form of the view-model's fully qualified class name, unchecked by the compiler.
     */
    override val viewModelQualifiedClassName: String? = "com.bridezo.pcapandroid.ui.settings.PWSettingsPhoneNumberContextPromptViewModel"
}
