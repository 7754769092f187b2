/*
 * Describes the email-notifications settings prompt: its title comes from the email-notifications
 * string, and viewClass holds the simple name of the view that renders it.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsEmailNotificationsContextPromptView

class PWSettingsEmailNotificationsContextPrompt : PWSettingsContextPrompt() {
    companion object {
        private const val serialVersionUID = 3191992713433164029L
    }

    init {
        title = TextFormatter.getResourceString(R.string.email_notifications)
        viewClass = PWSettingsEmailNotificationsContextPromptView::class.java.simpleName
    }
}
