package com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-only callback for reordering rows. Each move is passed to the ItemTouchInterface as a pair
 * of adapter positions.
 */
class ItemMoveCallback(itemTouchInterface: ItemTouchInterface) :
    ItemTouchHelper.Callback() {

    var mItemTouchInterface: ItemTouchInterface = itemTouchInterface

    /**
     * Defines the drag and drop functionality of each individual row.
     *
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder   The ViewHolder for which the movement information is necessary.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // Rows move only up or down, and the swipe flags are 0, so ItemTouchHelper never swipes a
        // row away.
        return makeMovementFlags(dragFlags, 0)
    }

    /**
     * With long-press drag off, a drag starts only when startDrag is called on the
     * ItemTouchHelper, such as from StartDragListener.requestDrag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    /**
     * When an item is moved, passes its old and new positions to the ItemTouchInterface.
     *
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder   The ViewHolder which is being dragged by the user.
     * @param target       The ViewHolder over which the currently active item is being
     * dragged.
     * @return Always true.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        mItemTouchInterface.onRowMoved(
            viewHolder.adapterPosition,
            target.adapterPosition
        )
        // True tells ItemTouchHelper the move took effect, so onRowMoved must already have moved
        // the item in the adapter.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        TODO("not implemented")
    }

    /**
     * ItemTouchHelper helper interface to handle the drag and drop mechanism.
     */
    interface ItemTouchInterface {

        /**
         * Called when an item is moved.
         *
         * @param fromPosition From position of the item being moved.
         * @param toPosition   To Position of the item being moved.
         */
        fun onRowMoved(fromPosition: Int, toPosition: Int): Unit
    }

    /**
     * Used to start dragging a view.
     */
    interface StartDragListener {

        /**
         * Called to start dragging with the corresponding view holder.
         *
         * @param viewHolder The view holder of the view being dragged.
         */
        fun requestDrag(viewHolder: RecyclerView.ViewHolder): Unit
    }
}
