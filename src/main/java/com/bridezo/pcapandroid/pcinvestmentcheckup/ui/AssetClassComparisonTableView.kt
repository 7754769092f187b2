/*
 * Stacks a header view above a RecyclerView of asset class rows in a vertical LinearLayout, then
 * adds a default divider. A caller can supply its own header, its own adapter and a clickable
 * flag. Anything not supplied falls back to AssetClassComparisonHeaderView and a new
 * AssetClassAdapter. setData passes the stored clickable flag to the adapter before handing over
 * the items. As a result, holders created by the refresh that follows are built with the right
 * flag.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration

import app.helpers.ViewHelper

class AssetClassComparisonTableView : LinearLayout {
    private lateinit var assetClassAdapter: AssetClassAdapter
    private var headerView: View? = null
    private var itemClickable = true

    /**
     * This constructor leaves headerView null and itemClickable true, so init supplies the default
     * header and adapter.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, headerView: View?, itemClickable: Boolean = true, assetClassAdapter: AssetClassAdapter? = null) : super(context) {
        this.itemClickable = itemClickable
        this.headerView = headerView

        if (assetClassAdapter != null) {
            this.assetClassAdapter = assetClassAdapter
        } else {
            this.assetClassAdapter = AssetClassAdapter()
        }

        init()
    }

    /**
     * Both constructors call this method. The isInitialized check exists because only the longer
     * constructor assigns the adapter.
     */
    private fun init() {
        if (!this::assetClassAdapter.isInitialized) {
            assetClassAdapter = AssetClassAdapter()
        }

        // A header passed in is added with the layout params it already has. Only the default
        // header gets full width and a top margin of one padding size.
        val headerView = headerView ?: AssetClassComparisonHeaderView(context).apply {
            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, ViewHelper.getPaddingSize(context), 0, 0)
            layoutParams = params
        }
        // The list is WRAP_CONTENT in height, so it takes the height of its rows inside the parent
        // layout.
        val recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context)
            adapter = assetClassAdapter
            addItemDecoration(PCDividerItemDecoration())
        }

        orientation = VERTICAL

        addView(headerView)
        addView(recyclerView)

        ViewHelper.addDefaultDivider(this)
    }

    fun setData(assetClassItems: List<AssetClassAdapter.AssetClassItem>) {
        // This must run before the items are set. Assigning items triggers notifyDataSetChanged,
        // and any holders created then read the flag in onCreateViewHolder.
        assetClassAdapter.setItemClickable(itemClickable)
        assetClassAdapter.items = assetClassItems
    }
}
