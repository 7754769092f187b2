/*
 * Lays out a horizontal, centred row of buttons built from a list of button data. Each call to
 * bind clears the row and builds it again, so the view can be rebound with a new list. Each button
 * shows its item's text and passes clicks to the item's listener when one is set.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextStyles

open class PWFooterButtonsView(context: Context) : LinearLayout(context) {
    init {
        val baseUnit = Dimens.getDoubleUnit(context)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL

        setPadding(0, baseUnit, 0, 2 * baseUnit)
    }

    /**
     * Because the row is rebuilt on every call, earlier buttons and their listeners are dropped.
     * An empty list leaves an empty row that keeps only its padding.
     */
    open fun bind(model: List<PWFooterButtonData>) {
        removeAllViews()
        model.forEachIndexed { idx, it ->
            val button = ButtonUtils.createDefaultButton(context)

            if (!BrandingHelper.isOriginalBrandApp()) {
                TextStyles.styleSmallTextPrimary(button)
            }
            button.text = it.text
            button.gravity = Gravity.CENTER
            // Only buttons after the first get a start padding of three units, so gaps fall
            // between buttons. For example, three buttons get a gap before the second and the
            // third, but none before the first.
            if (idx > 0) button.setPadding(Dimens.getTripleUnit(button.context), 0, 0, 0)
            it.onButtonClick?.let { listener ->
                button.setOnClickListener { listener.onClick(button) }
            }

            addView(button)
        }
    }
}
