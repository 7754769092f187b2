/*
 * Adapter for a list of menu cards, each a header and a takeaway, where only clickable items
 * report clicks with their position and header. setMenu is the only way to change items and the
 * callback; it copies the list and redraws every row. Binding also sets spacing: no top margin on
 * the first item, a double unit above all others and a half unit below the last.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.helpers.Dimens
import app.helpers.ViewTags

import android.content.Context

class ICMenuAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ICMenuItem> = emptyList()
        private set
    /**
     * Receives the clicked position and that item's header.
     */
    var onItemClick: ((Int, String) -> Unit)? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ICMenuItemViewHolder.from(parent.context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ICMenuItemViewHolder)?.let {
            val menuItem = items[position]
            // The position is captured at bind time; because setMenu always redraws all rows, it
            // stays in step with items. Non-clickable items get null, which clears any listener
            // left on a recycled view.
            it.bind(menuItem, if(menuItem.isClickable) View.OnClickListener {
                this.onItemClick?.invoke(position, menuItem.header)
            } else {
                null
            })
            ((it.menuItem.layoutParams) as? RecyclerView.LayoutParams)?.also { view->
                view.topMargin = if(position == 0) 0 else Dimens.getDoubleUnit(holder.itemView.context)
                view.bottomMargin = if(position == items.size -1) Dimens.getHalfUnit(holder.itemView.context) else 0
                it.menuItem.layoutParams = view
            }
        }
    }

    fun setMenu(menuItems: List<ICMenuItem>, onItemClick: ((Int, String) -> Unit)?) {
        // toList copies, so later changes to the caller's list do not reach the adapter without
        // another setMenu.
        this.items = menuItems.toList()
        this.onItemClick = onItemClick
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    data class ICMenuItem(val header: String, val takeaway: String, val isClickable: Boolean)

    class ICMenuItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val menuItem: ICMenuItemView = view as ICMenuItemView
        companion object {
            fun from(context: Context): ICMenuItemViewHolder {
                return ICMenuItemViewHolder(ICMenuItemView(context))
            }
        }

        fun bind(menuItem: ICMenuItem, onItemClick: View.OnClickListener?) {
            // The same listener goes to the whole item view and to setData.
            this.menuItem.setOnClickListener(onItemClick)
            this.menuItem.setData(menuItem.header, menuItem.takeaway, onItemClick)
            // Tags the item view with its header
            ViewTags.setTag(menuItem.header, this.menuItem)
        }
    }
}
