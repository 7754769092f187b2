/*
 * Describes the widgets settings dialog: it sets the title to the widgets string and names
 * PWSettingsWidgetsContextPromptView by its simple class name as its view.
 */
package com.bridezo.pcapandroid.ui.settings

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsWidgetsContextPromptView
import app.helpers.TextFormatter

class PWSettingsWidgetsContextPrompt : PWSettingsContextPrompt() {
    init {
        title = TextFormatter.getString(R.string.widgets)
        viewClass = PWSettingsWidgetsContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = 5603889775191961749L
    }
}
