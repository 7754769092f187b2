/*
 * Turns a map of keys to lists into one flat RecyclerView list, where each key becomes a header
 * row followed by the rows of its list. While loading, or when the map is empty, exactly one
 * placeholder row is shown. getItemCount, getItemViewType and getItem all walk the keys in the
 * map's iteration order with the same index arithmetic, so a change to one must be made to all
 * three. Subclasses supply the header and item holders, and every holder is bound through Binder
 * with whatever getItem returns for its position.
 */
package com.bridezo.pcapandroid.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCEmptyListView
import app.helpers.Dimens
import app.helpers.TextFormatter

/**
 * Holders made by the create methods must implement Binder, because onBindViewHolder casts each
 * one to it.
 */
abstract class RecyclerViewHashMapAdapter<K, V> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals of these constants are the view type integers passed between getItemViewType
     * and onCreateViewHolder.
     */
    enum class TYPE {
        HEADER, ITEM, LOADING, NO_DATA
    }

    /**
     * Assigned from the parent in onCreateViewHolder, so the create helpers may read it only after
     * that call.
     */
    open lateinit var mContext: Context
    open var mMap: Map<K, List<V>> = emptyMap()

    /**
     * Starts as true, so a new adapter shows a single loading row until updateData is called.
     */
    open var mLoading: Boolean = true


    override fun getItemCount(): Int {
        // Both states render as a single placeholder row.
        if (mLoading || mMap.isEmpty()) {
            return 1
        }

        // One header row per key plus its items
        var count = 0
        for (key in mMap.keys) {
            val list = mMap[key]
            // For the map {A:[a1,a2], B:[b1]} the count is (2+1)+(1+1)=5, with positions A, a1,
            // a2, B, b1.
            count += list!!.size + 1
        }

        return count
    }

    override fun getItemViewType(position: Int): Int {
        var index = position
        if (mLoading) {
            return TYPE.LOADING.ordinal
        }

        if (mMap.isEmpty()) {
            return TYPE.NO_DATA.ordinal
        }

        for (key in mMap.keys) {
            if (index == 0) {
                return TYPE.HEADER.ordinal
            }

            val list = mMap[key]
            // Steps past the header row, so the index now counts within this key's list.
            index--
            if (index < list!!.size) {
                return TYPE.ITEM.ordinal
            }
            index -= list.size
        }

        // Reached only for a position past the end, and onCreateViewHolder's else branch treats
        // this as the no-data type.
        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerViewHashMapAdapter.Binder<Any?>).bind(getItem(position))
    }

    // region Updating Data

    fun updateData(map: Map<K, List<V>>) {
        // Clearing the loading flag here is what stops the loading row from showing.
        mMap = map
        mLoading = false
        // Refreshes every row, because both the row count and the row types change.
        notifyDataSetChanged()
    }

    // endregion

    // region ViewHolder Creation
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context

        return when (viewType) {
            TYPE.HEADER.ordinal -> createSectionHeaderViewHolder()
            TYPE.ITEM.ordinal -> createDataViewHolder()
            TYPE.LOADING.ordinal -> createLoadingViewHolder()
            else -> createNoDataViewHolder()
        }
    }

    abstract fun createSectionHeaderViewHolder(): RecyclerView.ViewHolder

    abstract fun createDataViewHolder(): RecyclerView.ViewHolder

    open fun createLoadingViewHolder(): RecyclerView.ViewHolder {
        val item = PCEmptyListView(mContext)
        val spacing = Dimens.getBaseUnit(item.context)
        // Uses one base unit of horizontal padding and two base units of vertical padding.
        item.setPadding(spacing, 2 * spacing, spacing, 2 * spacing)
        item.setLoading(true)
        // bind later sets this text again with getLoadingText.
        item.setLoadingText(TextFormatter.getResourceText(R.string.loading))
        return LoadingDataViewHolder(item)
    }

    open fun createNoDataViewHolder(): RecyclerView.ViewHolder {
        val item = DefaultTextView(mContext)
        item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val spacing = Dimens.getBaseUnit(item.context)
        item.setPadding(spacing, 2 * spacing, spacing, 2 * spacing)
        item.setListLabelTextSize()
        return NoDataViewHolder(item)
    }

    // endregion

    open fun getLoadingText(): String {
        return TextFormatter.getResourceString(R.string.loading)
    }

    open fun getNoDataText(): String {
        return TextFormatter.getResourceString(R.string.not_available)
    }

    /**
     * Returns the key for a header, the list element for an item, and a String for the loading and
     * no-data rows, which matches the Binder type of each holder.
     */
    fun getItem(position: Int): Any? {
        var index = position
        if (mLoading) {
            return getLoadingText()
        }

        if (mMap.isEmpty()) {
            return getNoDataText()
        }

        for (key in mMap.keys) {
            if (index == 0) {
                return key
            }

            val list = mMap[key]
            index--
            if (index < list!!.size) {
                return list[index]
            }
            index -= list.size
        }

        return null
    }

    interface Binder<T> {
        fun bind(data: T)
    }

    // region ViewHolders
    inner class LoadingDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Binder<String> {
        /**
         * The cast holds only while createLoadingViewHolder builds a PCEmptyListView.
         */
        val item = itemView as PCEmptyListView
        override fun bind(data: String) {
            item.setLoadingText(data)
        }
    }

    inner class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Binder<String> {
        val item = itemView as DefaultTextView
        override fun bind(data: String) {
            item.text = data
        }
    }

    // endregion
}
