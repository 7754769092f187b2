/*
 * A RecyclerView adapter that shows each PCChickletListItemData in mList as a PCChickletListItem
 * row and binds its text and color on every bind.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PCChickletListItemDataAdapter(
        val mList: ArrayList<PCChickletListItemData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class DataViewHolder internal constructor(
            itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onCreateViewHolder only creates PCChickletListItem views, so this cast holds for its
         * holders.
         */
        val item = itemView as PCChickletListItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DataViewHolder(PCChickletListItem(parent.context))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mList[position]
        val viewHolder = holder as DataViewHolder
        // An empty title becomes a single space. A color of 0, as the value-only constructor
        // gives, hides the chicklet.
        viewHolder.item.setData(if (TextUtils.isEmpty(data.mTitle)) " " else data.mTitle, data.mSubtitle, data.mValue, data.mSubValue, data.mColor)
        viewHolder.item.setChickletVisibility(if (data.mColor == 0) View.GONE else View.VISIBLE)
    }
}
