/*
 * Restyles the inherited account info header for enrollment with even padding, a header-tinted
 * top-right label and a thin rectangular border. It adds a setAccount overload that fills only the
 * left labels from plain strings.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.Context
import android.view.View

import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable

import app.core.ViewUtils2

import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.ThemeColors

class EnrollmentAccountInfoHeaderView(context: Context) : AccountInfoHeaderView(context) {

    init {
        val padding = Dimens.getPadding(context)
        setPadding(padding, padding, padding, padding)

        setTopRightLabelTextColor(ThemeColors.getHeaderTint())

        val bg = RectDrawable(0F, ColorPalette.withAlphaInt(0, 0), -3026474, ViewUtils2.dpToPxInt(context, 1).toFloat())
        background = bg
    }

    /**
     * Fills the left labels from plain strings and hides both right labels.
     */
    fun setAccount(topLabel: String, bottomLabel: String) {
        topLeftLabel.text = topLabel
        bottomLeftLabel.text = bottomLabel
        topRightLabel.visibility = View.GONE
        bottomRightLabel.visibility = View.GONE
    }

    /**
     * The header tint is reapplied after the inherited setAccount so that it is set last.
     */
    override fun setAccount(account: Account?, isInteractive: Boolean, labelIsBold: Boolean) {
        super.setAccount(account, isInteractive, labelIsBold)
        setTopRightLabelTextColor(ThemeColors.getHeaderTint())
    }
}
