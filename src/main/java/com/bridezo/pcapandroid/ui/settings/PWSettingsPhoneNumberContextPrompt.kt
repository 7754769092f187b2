/*
 * Describes the change-mobile-number dialog: it sets the dialog title and names
 * PWSettingsPhoneNumberContextPromptView by its simple class name as the view to show.
 */
package com.bridezo.pcapandroid.ui.settings

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsPhoneNumberContextPromptView
import app.helpers.TextFormatter

class PWSettingsPhoneNumberContextPrompt : PWSettingsContextPrompt() {
    init {
        title = TextFormatter.getString(R.string.dialog_title_change_mobile_number)
        viewClass = PWSettingsPhoneNumberContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = 7797451750941201856L
    }
}
