/*
 * Describes the change-email settings prompt, titled with the change-email string, and names
 * through viewClass the view that renders it.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsEmailContextPromptView

class PWSettingsEmailContextPrompt : PWSettingsContextPrompt() {
    companion object {
        private const val serialVersionUID = -7178887839634488646L
    }

    init {
        title = TextFormatter.getResourceString(R.string.dialog_title_change_email_address)
        viewClass = PWSettingsEmailContextPromptView::class.java.simpleName
    }
}
