/*
 * Form-field adapter that reuses the parent's view holders, but for a FormFieldViewHolder with a
 * prompt view it clears the prompt's padding and gives it full-width, wrap-content margin layout
 * params.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter

open class SRWFormFieldListAdapter : PCFormFieldListAdapter() {
    override fun createListViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh = super.createListViewHolder(parent, viewType)
        // Holders of any other type fail the safe cast and are returned unchanged.
        val formFieldVh = vh as? FormFieldViewHolder
        formFieldVh?.promptView?.let {
            // remove padding on text prompt view
            it.setPadding(0, 0, 0, 0)
            it.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return vh!!
    }
}
