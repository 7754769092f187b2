package com.bridezo.pcapandroid.core.ui

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Implementation of ItemTouchHelper.Callback, Apply to a RecyclerView to support delete view transition
 *
 * @param excludeViewType in case there is a view type that should be excluded from this interaction
 */
internal class PCDeletableItemSwipeHelperCallback(private val excludeViewType: Int? = null) : ItemTouchHelper.SimpleCallback(
    0,
    ItemTouchHelper.LEFT
) {
    /**
     * Reordering is not supported; the drag directions passed to the superclass are 0 as well.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder) = false

    /**
     * A swipe never removes the item here; deletion only happens through the container's label
     * click listener.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * The row counts as swiped only after moving 60% of its width to the left.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return 0.6f
    }

    /**
     * Every item view must be a PCDeletableItemViewContainer, including the excluded view type, or
     * this cast throws.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        ((viewHolder.itemView) as PCDeletableItemViewContainer).setState(DeletableState.ShowingNone)
        super.clearView(recyclerView, viewHolder)
    }

    /**
     * Only an active, leftward swipe on a non-excluded view type switches to the label.
     */
    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // transition the animation to show the view moving to the left
        if (isCurrentlyActive && (excludeViewType == null || viewHolder.itemViewType != excludeViewType) && dX < 0) {
            ((viewHolder.itemView) as PCDeletableItemViewContainer).setState(DeletableState.ShowingLabel)
        }
        // dX is replaced by 0 so the row itself never translates; the container's own slide is the
        // only motion.
        super.onChildDraw(c, recyclerView, viewHolder, 0f, dY, actionState, isCurrentlyActive)
    }
}
