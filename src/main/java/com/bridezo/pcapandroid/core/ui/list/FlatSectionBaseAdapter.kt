/*
 * Shows sections and their items as one flat RecyclerView list in which each row is a
 * SectionedItem. getItemViewType marks a row as a section when its section is non-null, and the
 * create and bind methods pass work to four abstract hooks that subclasses implement. loadData
 * replaces the whole list.
 */
package com.bridezo.pcapandroid.core.ui.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class FlatSectionBaseAdapter<S, I>: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        internal const val SECTION_VIEW_TYPE = 0
        internal const val ITEM_VIEW_TYPE = 1
    }

    class SectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * Editing this list directly, rather than through loadData, does not notify the RecyclerView.
     */
    var data = mutableListOf<SectionedItem<S, I>>()

    fun loadData(newData: List<SectionedItem<S, I>>) {
        this.data.clear()
        this.data.addAll(newData)
        /**
         * Every row is refreshed, with no diffing between the old and new lists.
         */
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row with a section is bound as a section header; otherwise its item is bound.
        data[position].apply {
            // A row with both values null binds nothing. A row with both values set binds as a
            // section, which matches getItemViewType.
            section?.let { bindSectionViewHolder(holder, it) }
                ?: item?.let { bindItemViewHolder(holder, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SECTION_VIEW_TYPE -> {
                createSectionViewHolder(parent)
            } else -> {
                createItemViewHolder(parent)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // For example, rows [section A, item 1, item 2] map to view types 0, 1 and 1.
        return if (data[position].section != null) SECTION_VIEW_TYPE else ITEM_VIEW_TYPE
    }

    abstract fun createSectionViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bindSectionViewHolder(holder: RecyclerView.ViewHolder, section: S)

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, item: I)
}
