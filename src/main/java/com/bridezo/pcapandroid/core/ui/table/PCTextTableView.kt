/*
 * A RecyclerView that shows table rows from a supplied adapter and draws thin divider lines under
 * them. Init installs the adapter, a vertical LinearLayoutManager and a TableDividerItemDecoration
 * that holds two 1dp drawables. The first drawable is optional, full width and dark blue, and is
 * used for the first row. The second is inset, uses the theme border color, and is used for every
 * other row. setData forwards the header and rows to the adapter, which must be a
 * TableViewAdapter. The decoration reserves divider height below each row in getItemOffsets and
 * then paints into that space in onDraw.
 */
package com.bridezo.pcapandroid.core.ui.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.ThemeColors
import kotlin.math.roundToInt

class PCTextTableView(
    context: Context,
    tableViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    useBottomDividers: Boolean = true
) : RecyclerView(context) {

    init {
        adapter = tableViewAdapter
        layoutManager = LinearLayoutManager(context)
        // When useBottomDividers is false, the header divider is null, so the first row falls back
        // to the item divider for both its offset and its drawing.
        val bottomDividerDrawable: InsetDrawable? =
            if (useBottomDividers) createDividerDrawable(
                context,
                0,
                ColorPalette.colorBlueDark
            ) else null
        // The defaults apply: a horizontal inset of the standard spacing and the theme border
        // color.
        val topDividerDrawable = createDividerDrawable(context)
        addItemDecoration(
            TableDividerItemDecoration(
                bottomDividerDrawable,
                topDividerDrawable
            )
        )
    }

    private fun createDividerDrawable(
        context: Context,
        inset: Int = Dimens.getSpacing(context),
        color: Int = ThemeColors.getBorderTintByMode()
    ): InsetDrawable {
        // At density 2 this is 2px. The shape is sized 2x2, and the InsetDrawable adds no vertical
        // inset, so its intrinsicHeight stays 2px, and that is the gap reserved under each row.
        val intrinsicHeight = ViewUtils2.dpToPxInt(context, 1)
        val dividerDrawable = GradientDrawable()
        dividerDrawable.setColor(color)
        dividerDrawable.setSize(intrinsicHeight, intrinsicHeight)
        // The left and right insets shorten the line by the inset at each end once bounds are set;
        // an inset of 0 draws the line edge to edge.
        return InsetDrawable(dividerDrawable, inset, 0, inset, 0)
    }

    /**
     * Throws ClassCastException if the adapter passed to the constructor is not a
     * TableViewAdapter.
     */
    fun setData(headerData: HeaderData? = null, rows: List<TableData>) {
        (adapter as TableViewAdapter).setData(headerData, rows)
    }

    class TableDividerItemDecoration(
        private val headerDivider: Drawable?,
        private val itemDivider: Drawable
    ) : ItemDecoration() {

        /**
         * One reused Rect avoids allocating a new one for every child on every frame.
         */
        private val bounds = Rect()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val offset = if (parent.getChildAdapterPosition(view) == 0 && headerDivider != null) {
                headerDivider.intrinsicHeight
            } else {
                itemDivider.intrinsicHeight
            }

            // Only a bottom offset is reserved, so the top line of the first row is painted at the
            // top edge of that row's own bounds.
            outRect.set(0, 0, 0, offset)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: State) {
            // Without a layout manager there are no laid-out children to decorate.
            if (parent.layoutManager == null) return
            canvas.save()
            val left: Int
            val right: Int
            // When the parent clips to its padding, the dividers are clipped the same way and span
            // only the padded width.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                canvas.clipRect(
                    left,
                    parent.paddingTop,
                    right,
                    parent.height - parent.paddingBottom
                )
            } else {
                left = 0
                right = parent.width
            }

            for (i in 0 until parent.childCount) {
                val divider: Drawable = if (parent.getChildAdapterPosition(parent.getChildAt(i)) == 0) {
                    headerDivider ?: itemDivider
                } else {
                    itemDivider
                }

                val child = parent.getChildAt(i)
                val itemType = parent.getChildAdapterPosition(child)
                // If the adapter is not a TableViewAdapter, viewType is null and no row is
                // skipped.
                val viewType = (parent.adapter as? TableViewAdapter)?.getItemViewType(itemType)

                // Rows of view type 2 get no divider
                if (viewType == 2) {
                    continue
                }

                // These bounds include the bottom offset from getItemOffsets, so bounds.bottom
                // sits one divider height below the row's content.
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // The first row also gets a divider on its top edge.
                if (itemType == 0) {
                    val top = bounds.top
                    divider.setBounds(
                        left,
                        top,
                        right,
                        top + divider.intrinsicHeight
                    )
                    divider.draw(canvas)
                }
                // Adding translationY keeps the line attached to a row while it animates. Example:
                // bounds.bottom 103 and translationY 4.6 give bottom 108, so a 3px divider covers
                // 105 to 108.
                val bottom = bounds.bottom + (child.translationY.roundToInt())
                divider.setBounds(left, bottom - divider.intrinsicHeight, right, bottom)
                divider.draw(canvas)
            }
            // Undoes the clip set above, so later drawing on this canvas is not limited by it.
            canvas.restore()
        }
    }
}
