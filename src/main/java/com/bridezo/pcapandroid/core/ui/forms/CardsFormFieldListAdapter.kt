/*
 * Renders every prompt as a CardsFormEditPromptView, and strips the padding from prompt views in
 * FormFieldViewHolder rows while giving them full-width layout params that can hold margins.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.model.FormField

open class CardsFormFieldListAdapter : PCFormFieldListAdapter() {

	override fun createListViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
		val holder = super.createListViewHolder(parent, type)
		(holder as? FormFieldViewHolder)?.promptView?.apply {
			setPadding(0, 0, 0, 0)
			layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		}
		// Throws if the base adapter returns null.
		return holder!!
	}

	override fun getPromptView(parent: ViewGroup, prompt: FormField): FormEditPromptView {
		return CardsFormEditPromptView(parent.context, prompt)
	}
}
