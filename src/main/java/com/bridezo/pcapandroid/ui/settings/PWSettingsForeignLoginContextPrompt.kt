/*
 * Describes the foreign-login alert settings prompt: its title comes from a string resource, and
 * viewClass holds the simple name of the view class that renders it.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsForeignLoginContextPromptView

class PWSettingsForeignLoginContextPrompt: PWSettingsContextPrompt() {

    init {
        this.title = TextFormatter.getString(R.string.foreign_login_alert)
        viewClass = PWSettingsForeignLoginContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = -32288545659690485L
    }
}
