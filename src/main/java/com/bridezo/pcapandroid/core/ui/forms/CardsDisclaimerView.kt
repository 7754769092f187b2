/*
 * Gives the base disclaimer view card spacing: the icon gets double-unit top and start margins,
 * and the text gets base-unit start padding with double-unit padding on the other sides.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bridezo.pcapandroid.core.ui.PCDisclaimerView

import app.helpers.Dimens

class CardsDisclaimerView(context: Context) : PCDisclaimerView(context) {

	override fun getIconView(context: Context): ImageView {
		val doubleUnit = Dimens.getDoubleUnit(context)
		// The cast assumes the base icon view already carries RelativeLayout params; with any
		// other type it throws.
		return super.getIconView(context).apply {
			(layoutParams as RelativeLayout.LayoutParams).setMargins(doubleUnit, doubleUnit, 0, 0)
		}
	}

	override fun getTextView(context: Context): TextView {
		val doubleUnit = Dimens.getDoubleUnit(context)
		val baseUnit = Dimens.getBaseUnit(context)
		return super.getTextView(context).apply {
			setPadding(baseUnit, doubleUnit, doubleUnit, doubleUnit)
		}
	}
}
