package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.widget.LinearLayout
import app.core.ViewUtils2
import com.bridezo.pcapandroid.core.model.PCCTA

/**
 * The visible CTAs as full-width buttons, one under the other; a press goes to the interface.
 */
class PCLargeButtonsView(context: Context, private val pcCTAInterface: PCCTAInterface) : LinearLayout(context) {

    init {
        orientation = VERTICAL
    }

    fun setData(ctas: List<PCCTA>) {
        removeAllViews()
        ctas.filter { it.isVisible }.forEach { cta ->
            addView(cta.createButton(context, pcCTAInterface), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = if (childCount > 0) ViewUtils2.dpToPxInt(context, 8) else 0
            })
        }
    }
}
