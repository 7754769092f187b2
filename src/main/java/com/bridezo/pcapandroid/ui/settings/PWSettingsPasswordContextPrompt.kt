/*
 * Describes the password settings prompt: it is titled from a string resource, carries the current
 * password given at construction, and names its view class by simple name.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsPasswordContextPromptView

class PWSettingsPasswordContextPrompt(
    val currentPassword: String
) : PWSettingsContextPrompt() {

    init {
        title = TextFormatter.getString(R.string.password)
        viewClass = PWSettingsPasswordContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = 2459073897399527547L
    }
}
