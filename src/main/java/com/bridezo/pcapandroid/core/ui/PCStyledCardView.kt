/*
 * Gives cards the shared corner radius and subtle-tint background, and can wrap the current
 * background with an accent-blue variant in a state drawable.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import androidx.cardview.widget.CardView
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources2.DimenIds

/**
 * Gives this PCStyledCard initial properties, such as color and radius.
 */
open class PCStyledCardView(context: Context) : CardView(context) {

    init {
        radius = resources.getDimensionPixelSize(DimenIds.empower_cardview_corner_radius).toFloat()
        setCardBackgroundColor(ThemeColors.getSubtleTint())
    }

    fun applyDefaultSelector() {
        // A temporary card supplies the accent-blue background; the current background fills the
        // first and third arguments.
        val default = PCStyledCardView(context).apply {
            setBackgroundColor(ThemeColors.getAccentBlue())
        }.background
        background = ViewHelper.createStateDrawable(background, default, background)
    }

}
