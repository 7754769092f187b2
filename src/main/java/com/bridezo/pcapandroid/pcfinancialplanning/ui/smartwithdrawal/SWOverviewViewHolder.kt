/*
 * Holds the views of one smart withdrawal overview row: income and spending bars with their
 * values, a takeaway area, a description, a clickable area and three indicator views. Every field
 * is lateinit and none is assigned here, so whoever creates the holder must set each one before it
 * is read.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.view.View
import android.widget.TextView

import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * Reading any of these fields before it is assigned throws UninitializedPropertyAccessException.
 */
class SWOverviewViewHolder(itemView: View) : DefaultRecyclerViewAdapter.ViewHolder(itemView) {
    lateinit var incomeBar: PCSWBreakdownBarChart
    lateinit var incomeValue: TextView
    lateinit var spendingBar: PCSWBreakdownBarChart
    lateinit var spendingValue: TextView
    lateinit var takeawayView: View
    lateinit var takeawayTextView: DefaultTextView
    lateinit var description: TextView
    lateinit var clickableArea: View
    lateinit var rothIcon: View
    lateinit var rmdView: View
    lateinit var harvestingIcon: View
}
