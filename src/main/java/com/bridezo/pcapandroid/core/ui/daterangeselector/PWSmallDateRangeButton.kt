package com.bridezo.pcapandroid.core.ui.daterangeselector

import android.content.Context
import app.helpers.ButtonStyler.setupButton

/**
 * Runs setupButton a second time after the parent init; otherwise behaves like PWDateRangeButton.
 */
class PWSmallDateRangeButton(context: Context) : PWDateRangeButton(context) {
    init {
        setupButton(this, "")
    }
}
