/*
 * Describes the push notification settings dialog: it sets the dialog title and names
 * PWSettingsPushNotificationsContextPromptView by its simple class name as its view.
 */
package com.bridezo.pcapandroid.ui.settings

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsPushNotificationsContextPromptView
import app.helpers.TextFormatter

class PWSettingsPushNotificationsContextPrompt : PWSettingsContextPrompt() {
    init {
        title = TextFormatter.getString(R.string.push_notifications)
        viewClass = PWSettingsPushNotificationsContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = -2450062667638331027L
    }
}
