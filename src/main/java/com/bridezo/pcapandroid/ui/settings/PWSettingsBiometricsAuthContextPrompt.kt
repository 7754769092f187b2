/*
 * Describes the biometric-authentication settings prompt. Its title names fingerprint when
 * fingerprint is available and generic biometrics otherwise, and viewClass holds the simple name
 * of the view that renders it.
 */
package com.bridezo.pcapandroid.ui.settings

import app.core.BiometricHelper
import app.helpers.TextFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsBiometricsAuthContextPromptView

class PWSettingsBiometricsAuthContextPrompt : PWSettingsContextPrompt() {
    companion object {
        private const val serialVersionUID = 3818056370009556895L
    }

    init {
        title = TextFormatter.getResourceString(
            if (BiometricHelper.isFingerprintAvailable()) {
                R.string.fingerprint_authentication
            } else {
                R.string.biometric_authentication
            }
        )
        viewClass = PWSettingsBiometricsAuthContextPromptView::class.java.simpleName
    }
}
