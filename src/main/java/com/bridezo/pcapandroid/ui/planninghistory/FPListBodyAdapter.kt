/*
 * Shows a list of plain names as tappable rows and reports each tap by position. Each row is a
 * horizontal LinearLayout built in code, holding a bold name that takes up the free width and an
 * accent-tinted chevron at the right. onCreateViewHolder builds a row through
 * createFPListItemViewHolder, and onBindViewHolder only swaps the text. The click listener is set
 * on the row once, when it is created, and passes the holder's position to the OnItemClickListener
 * given to the constructor, so the caller maps that position back to itemNames itself.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.core.ViewUtils2

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.helpers.ColorPalette
import app.helpers.Dimens
import app.core.DrawableHelper
import app.helpers.TextStyles

class FPListBodyAdapter(val itemNames: ArrayList<String>, val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class FPListItemViewHolder(itemView: LinearLayout) : RecyclerView.ViewHolder(itemView) {
        val nameView : DefaultTextView = DefaultTextView(itemView.context).apply {
            // A width of 1 with weight 1 lets the name take all the width left over. The chevron
            // is added after the name, so it stays at the right edge.
            layoutParams = LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT, 1F).also {
                it.gravity = Gravity.CENTER_VERTICAL
            }
            TextStyles.applyBodyBold(this)
            itemView.addView(this)
        }

        init {
            ImageView(itemView.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
                setImageDrawable(DrawableHelper.applyTint(DrawableHelper.getDrawable(R.drawable.ic_chevron_right), ColorPalette.getAccentColor()))
                itemView.addView(this)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemNames[position]
        // The cast holds because onCreateViewHolder only returns FPListItemViewHolder and
        // getItemViewType is not overridden, so every row has a single view type.
        val viewHolder = holder as FPListItemViewHolder
        viewHolder.nameView.text = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFPListItemViewHolder(parent.context)
    }

    override fun getItemCount(): Int {
        return itemNames.size
    }

    private fun createFPListItemViewHolder(context: Context): FPListItemViewHolder {
        val linearLayout = LinearLayout(context).apply {
            // The same padding goes on the top and bottom only; the row gets no horizontal
            // padding, so the name starts at the row's left edge.
            val padding = Dimens.getDoubleUnit(context)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, padding, 0, padding)
            background = DefaultSelector()
            minimumHeight = ViewUtils2.getDimensionPixels(context, R.dimen.STYLE_TABLE_ROW_HEIGHT)

        }

        val vh = FPListItemViewHolder(linearLayout)

        // The position is read when the tap happens rather than captured here, because the holder
        // is reused for other rows as the list scrolls. A tap on a row that is no longer bound can
        // report RecyclerView.NO_POSITION (-1).
        linearLayout.setOnClickListener {
            listener.onItemClick(vh.adapterPosition)
        }


        return vh
    }

}
