/*
 * Feeds asset class comparison rows to a RecyclerView. Each row shows one allocation type and its
 * comparison entry. Replacing the list redraws every row. The clickable flag is passed to each
 * view holder only when that holder is created.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry

open class AssetClassAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The setter calls notifyDataSetChanged, so assigning a new list rebinds all visible rows.
     */
    var items: List<AssetClassItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * This is read only in onCreateViewHolder. Rows that already exist keep the value they were
     * created with.
     */
    private var itemClickable: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AssetClassViewHolder.from(parent.context, itemClickable)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The cast depends on onCreateViewHolder returning AssetClassViewHolder. A subclass that
     * overrides creation must keep returning that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AssetClassViewHolder).bind(items[position].allocationType, items[position].entry)
    }

    fun setItemClickable(itemClickable: Boolean) {
        this.itemClickable = itemClickable
    }

    data class AssetClassItem(val allocationType: Int, val entry: AllocationComparisonEntry)
}
