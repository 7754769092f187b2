/*
 * Shows a list of holdings in a RecyclerView, one row per Holding with its name and subtitle,
 * expense ratio and fees per year, and re-sorts that list when a sort header column is chosen.
 * Assigning holdings and each sort both redraw every row; there is no diffing. Rows are built in
 * code: ICExpenseHoldingViewHolder wraps an ICHoldingListItem, a RelativeLayout that holds a name
 * item and a horizontal container with two end-aligned value items sharing the width 68/32.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.model.Holding
import com.bridezo.pcapandroid.core.ui.sort.SortHeader
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem

import java.util.Collections

class ICHoldingsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), SortHeader.OnSortHeaderListener {
    @SuppressLint("NotifiedDataSetChanged")
    var holdings: List<Holding> = emptyList()
        set(value) {
            // Any new list replaces the old one whole, so the full rebind that follows is the only
            // refresh path for new data.
            field = value
            notifyDataSetChanged()
        }

    /**
     * The cast holds because onCreateViewHolder only ever creates ICExpenseHoldingViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ICExpenseHoldingViewHolder).bind(holdings[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ICExpenseHoldingViewHolder.from(parent.context)
    }

    override fun getItemCount(): Int {
        return holdings.size
    }

    /**
     * viewTag picks the column: 0 sorts by name, 1 by expense ratio, and any other value by fees
     * per year. Only SORT_ASCENDING sorts ascending; null or any other direction uses the reversed
     * comparator, so viewTag 2 with a null direction gives fees per year, highest first.
     */
    override fun onSortHeaderSortSelected(
        sortHeader: SortHeader?,
        viewTag: Int,
        sortDirection: SortHeaderItem.SortDirection?
    ) {
        when(viewTag){
            0 -> {
                // Collections.sort reorders the holdings list itself, so later binds read
                // positions in the new order.
                Collections.sort(holdings, if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) Holding.SORT_NAME else Collections.reverseOrder(Holding.SORT_NAME))
            }
            1 -> {
                Collections.sort(holdings, if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) Holding.SORT_EXPENSE_RATIO else Collections.reverseOrder(Holding.SORT_EXPENSE_RATIO))
            }
            else -> {
                Collections.sort(holdings, if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) Holding.SORT_FEES_PER_YEAR else Collections.reverseOrder(Holding.SORT_FEES_PER_YEAR))
            }
        }
        // Every position may have moved, so all rows are rebound.
        notifyDataSetChanged()
    }

    class ICExpenseHoldingViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Rows come only from from(), which passes an ICHoldingListItem, so this cast matches how
         * the holder is built.
         */
        val item = (view as ICHoldingListItem)
        companion object{
            fun from(context: Context): ICExpenseHoldingViewHolder {
                val item = ICHoldingListItem(context)
                // MATCH_PARENT width lets the row's weighted value columns span the whole list.
                item.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                return ICExpenseHoldingViewHolder(item)
            }
        }
        fun bind(holding: Holding) {
            item.setData(holding)
        }
    }

    class ICHoldingListItem(context: Context): RelativeLayout(context) {
        val nameListItem = StackedListItem(context).also {
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        val changeListItem = StackedListItem(context).also {
            // With zero width and weights 0.68 and 0.32, the two value items split the container:
            // a 1000 px row gives 680 px to the expense ratio and 320 px to fees per year.
            it.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.68f)
            it.setAlignmentGravity(Gravity.END)
        }
        val valueListItem = StackedListItem(context).also {
            it.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.32f)
            it.setAlignmentGravity(Gravity.END)
        }
        val valuesContainer = LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            it.addView(changeListItem)
            it.addView(valueListItem)
        }
        init {
            // The item gives itself RecyclerView params; from() sets the same values again.
            this.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            addView(nameListItem)
            addView(valuesContainer)
        }
        @SuppressLint("SetTextI18n")
        fun setData(holding: Holding?) {
            // holding must not be null; the !! throws otherwise. Crypto holdings show
            // cryptocurrency over exchange, all others ticker over description.
            nameListItem.setTitle(if(holding!!.isCrypto) holding.getCryptocurrency() else holding.ticker)
            nameListItem.setSubtitle(if(holding.isCrypto) holding.getExchange() else holding.description)
            changeListItem.setTitle(holding.formattedExpenseRatio)
            valueListItem.setTitle(holding.getFormattedFundFeesPerYear(true, 2))
        }
    }
}
