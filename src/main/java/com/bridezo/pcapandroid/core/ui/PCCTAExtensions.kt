/*
 * Builds a single-line PCButton from a PCCTA, styled by whether it is primary. Clicks send the
 * CTA's type to the given PCCTAInterface.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.text.TextUtils
import app.helpers.ButtonStyler
import app.helpers.ButtonUtils
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.model.PCCTA
import com.bridezo.pcapandroid.core.ui.defaults.PCButton

fun PCCTA.createButton(context: Context, pCCTAInterface: PCCTAInterface): PCButton = PCButton(context).apply {
    id = ViewHelper.generateId()

    if (isPrimary) {
        ButtonStyler.setBoldText(this, title)
    } else {
        ButtonStyler.setBoldTextOnly(this, title)
    }

    // Inside apply, a bare isEnabled is the button's own, so this@createButton reads the CTA's
    // flag.
    isEnabled = this@createButton.isEnabled

    ButtonUtils.applyIconStyled(this, this@createButton.icon, isPrimary, this@createButton.isEnabled)

    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END

    setOnClickListener {
        pCCTAInterface.onButtonClick(ctaType)
    }
}
