/*
 * Describes the wearable notification settings dialog: it sets the wearable notifications title
 * and names PWSettingsWearableNotificationsContextPromptView by its simple class name as its view.
 */
package com.bridezo.pcapandroid.ui.settings

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsWearableNotificationsContextPromptView
import app.helpers.TextFormatter

class PWSettingsWearableNotificationsContextPrompt : PWSettingsContextPrompt() {
    init {
        title = TextFormatter.getString(R.string.wearable_notifications)
        viewClass = PWSettingsWearableNotificationsContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = -3265153947420357421L
    }
}
