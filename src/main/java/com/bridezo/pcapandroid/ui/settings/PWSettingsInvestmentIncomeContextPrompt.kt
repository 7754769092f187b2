/*
 * Describes the investment income settings prompt: its title comes from a string resource, and
 * viewClass names, by simple name, the view class that renders it.
 */
package com.bridezo.pcapandroid.ui.settings

import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsInvestmentIncomeContextPromptView

class PWSettingsInvestmentIncomeContextPrompt: PWSettingsContextPrompt() {

    init {
        title = TextFormatter.getString(R.string.investment_income)
        viewClass = PWSettingsInvestmentIncomeContextPromptView::class.java.simpleName
    }

    companion object {
        private const val serialVersionUID = -88584464657226660L
    }
}
