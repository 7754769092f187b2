/*
 * Base button that applies a shared bold text style and case rule when it is created, gives itself
 * a generated id, and notifies an optional listener on every setEnabled call.
 */
package com.bridezo.pcapandroid.core.ui.defaults

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import app.helpers.ViewHelper.generateId
import app.helpers.ButtonUtils.getButtonHeight
import app.helpers.ButtonUtils.isMixedCaseStyle
import app.helpers.ButtonUtils.setBoldText
open class PCButton(context: Context) : AppCompatButton(context) {
    init {
        // Clears AppCompat's default caps transformation, so only the isAllCaps line below decides
        // the text's case.
        transformationMethod = null
        val mixedCase = isMixedCaseStyle()
        setBoldText(this, true)
        // Setting true installs the caps transformation again; in mixed-case style, text is shown
        // as written.
        isAllCaps = !mixedCase
        textSize = getButtonHeight(context).toFloat()
        setId(generateId())
    }

    var enabledListener: ((PCButton, Boolean) -> Unit)? = null
    /**
     * The listener fires after super on every call, even when the enabled state does not change.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        enabledListener?.let {
            it(this, enabled)
        }
    }
}
