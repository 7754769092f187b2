/*
 * Lists plain strings as tappable rows. Each row is a horizontal LinearLayout holding a label that
 * fills the spare width and a tinted right chevron. The holder builds its child views once in its
 * init block, so binding only sets the label text. A tap reports only the row position to the
 * OnItemClickListener, which maps it back to its own data.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.core.DrawableHelper
import app.core.ViewUtils2

import app.helpers.Dimens
import app.helpers.ResourceIds
import app.helpers.TextStyles
import app.helpers.ThemeColors

import app.resources2.DimenIds
import app.resources2.DrawableIds

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class FPListBodyAdapter(val itemNames: ArrayList<String>, val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFPListItemViewHolder(parent.context)
    }

    /**
     * Each row gets one base unit of vertical padding, a selector background for touch feedback
     * and the table-row minimum height, so a one-line label still gives a full-height row.
     */
    private fun createFPListItemViewHolder(context: Context): FPListItemViewHolder {
        val base = LinearLayout(context)
        val baseUnit = Dimens.baseUnit(context)
        base.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        base.orientation = LinearLayout.HORIZONTAL
        base.setPadding(0, baseUnit, 0, baseUnit)
        base.background = DefaultSelector()
        base.minimumHeight = ViewUtils2.getDimensionPixels(context, DimenIds.STYLE_TABLE_ROW_HEIGHT)

        // The holder adds the label and chevron to base itself, so base must be handed over empty.
        val holder =  FPListItemViewHolder(base)
        // The position is read at tap time because the holder is rebound to other rows as the list
        // scrolls.
        base.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates FPListItemViewHolder.
        holder as FPListItemViewHolder
        holder.nameView.text = itemNames[position]
    }

    override fun getItemCount(): Int {
        return itemNames.size
    }

    class FPListItemViewHolder(itemView: LinearLayout) : RecyclerView.ViewHolder(itemView) {
        val nameView: DefaultTextView
        
        init {
            nameView = DefaultTextView(itemView.context).apply {
                // A width of 1 with weight 1 lets the label take all the width left after the
                // chevron, which keeps its natural size at the row's end.
                layoutParams = LinearLayout.LayoutParams(
                        1,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                TextStyles.styleBodyDefault(this)
            }
            itemView.addView(nameView)

            // Trailing chevron indicating the row opens a detail screen
            itemView.addView(ImageView(itemView.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                setImageDrawable(
                    DrawableHelper.getTintedDrawable(
                        context,
                        ResourceIds.identity(DrawableIds.ic_chevron_right),
                        ThemeColors.getHeaderTint()
                    )
                )
            })
        }
    }

    /**
     * Receives the adapter position of the tapped row; the listener indexes its own list with it.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
