/*
 * Wraps an AssetClassItemView for RecyclerView and forwards binding to it. The factory applies the
 * clickable flag before the view is wrapped.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry

class AssetClassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Passing any view that is not an AssetClassItemView throws ClassCastException here.
     */
    val item = view as AssetClassItemView

    fun bind(allocationType: Int, entry: AllocationComparisonEntry) {
        item.bind(allocationType, entry)
    }

    companion object {
        /**
         * The flag is set before the holder exists, so the chevron is in place before the first
         * bind.
         */
        fun from(context: Context, itemClickable: Boolean): AssetClassViewHolder {
            val item = AssetClassItemView(context)
            item.setItemClickable(itemClickable)

            return AssetClassViewHolder(item)
        }
    }
}
