/*
 * Email settings prompt that only supplies its view model's fully qualified class name and
 * otherwise inherits all form, button and observer behaviour.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

class PWSettingsEmailContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) :
    PWSettingsContextPromptView(context, contextPrompt, buttonListener)
{
    override val viewModelQualifiedClassName = "com.bridezo.pcapandroid.ui.settings.PWSettingsEmailContextPromptViewModel"
}
