/*
 * Shows a row of stat columns, one StackedListItem per entry, placed by ConstraintLayout
 * constraints. updateList rebuilds every child from the list and then calls updateConstraints.
 * updateConstraints links each child's start to the end of the child before it, and each top to
 * the parent's top. When centred, it also links each end to the next child's start, so the
 * children form a spread-inside chain across the parent.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bridezo.pcapandroid.core.model.PCMultiColumnStats
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem

class PWMultiColumnStatsView(context: Context): ConstraintLayout(context) {

    /**
     * Without expand, only start and top constraints are set, so the columns pack one after
     * another from the parent's start.
     */
    private fun updateConstraints(expand: Boolean) {
        ConstraintSet().apply {
            clone(this@PWMultiColumnStatsView)

            val lastPos = childCount - 1
            // each child starts where the previous one ends; the first one at the parent's start
            var previous = ConstraintSet.PARENT_ID

            for (i in 0 until childCount) {
                // For three children, child 0 ends at child 1's start, child 1 ends at child 2's
                // start, and child 2 (the last) ends at the parent's end.
                val next = if (i < lastPos) getChildAt(i + 1).id else ConstraintSet.PARENT_ID
                val view = getChildAt(i)

                connect(view.id, ConstraintSet.START, previous, if (i == 0) ConstraintSet.START else ConstraintSet.END)
                connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                if (expand) {
                    connect(view.id, ConstraintSet.END, next, if (i == lastPos) ConstraintSet.END else ConstraintSet.START)
                    // Spread-inside pins the first and last columns to the parent's edges and
                    // spaces the rest evenly between them.
                    setHorizontalChainStyle(view.id, ConstraintSet.CHAIN_SPREAD_INSIDE)
                }
                previous = view.id
            }

            applyTo(this@PWMultiColumnStatsView)
        }
    }

    fun updateList(stats: List<PCMultiColumnStats>,
                   fitsScreen: Boolean = true,
                   centered: Boolean = true,
                   height: Int? = null) {
        removeAllViews()
        stats.forEachIndexed { idx, it ->
            StackedListItem(context).apply {
                id = generateViewId()
                layoutParams = LayoutParams(
                    if (!fitsScreen && centered) 0 else LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                setTitle(it.title)
                setSubtitle(it.value.toString())
                setTitleColor(it.titleColor)
                setSubtitleColor(it.valueColor)
                setTitleMultiline(it.titleMultiline)
                setTitleTextSize(it.titleSize)
                setTitleAllCaps(it.titleAllCaps)
                setFundPadding(true)
                // A single entry gets no gap. With more entries, each item receives its index and
                // the last index, plus the height when one is given.
                if (stats.size > 1) {
                    if (height != null) {
                        setGap(idx, stats.lastIndex, height)
                    } else {
                        setGap(idx, stats.lastIndex)
                    }
                }
                this@PWMultiColumnStatsView.addView(this)
            }
        }
        // This must run after every child is added, since the constraints refer to the sibling ids
        // generated above.
        updateConstraints(centered)
    }
}
