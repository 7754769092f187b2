/*
 * Adapts the base form list for cards. The sublist gets no top padding, the edit button shows no
 * image, the header is a single inset divider, and the list's own click listener is cleared each
 * time it is attached.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import app.helpers.FormFieldFactory
import app.helpers.viewDoubleUnit
class CardsDividerFormFieldListView(context: Context) : PCFormFieldListView(context) {

	override fun getSublistTopPadding(): Int = 0

	init {
		// Lets children draw into the padding area instead of being clipped at its edge.
		clipToPadding = false
	}

	override fun createEditButton(): ImageView {
		return super.createEditButton().apply {
			// Keeps the button the base class expects but shows no icon.
			setImageDrawable(null)
		}
	}

	override fun createHeaderView(): View = LinearLayout(context).apply header@{
		orientation = LinearLayout.VERTICAL
		layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

		val divider = FormFieldFactory.createDivider(context).apply {
			(layoutParams as ViewGroup.MarginLayoutParams).setMargins(this@header.viewDoubleUnit, 0, this@header.viewDoubleUnit, this@header.viewDoubleUnit)
		}
		addView(divider)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		// Runs after super, so any listener set during the base attach is removed.
		setOnClickListener(null)
	}
}
