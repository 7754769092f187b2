/*
 * Stacks a RecyclerView of date range options under a gradient strip that fades from a subtle tint
 * to transparent. The adapter reports each selection. The strip is shown only while CUSTOM is
 * selected, and the event is then passed on to onDateRangeValueSelected. setData hands the options
 * to the adapter and, after the next layout pass, fixes the list to the height it measured. The
 * selected value and dates are read straight from the adapter.
 */
package com.bridezo.pcapandroid.core.ui.daterangeselector

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.DateRange
import app.helpers.ThemeColors.getSubtleTint
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import java.util.Date

class PWDateRangeSelectionListView(context: Context) : FrameLayout(context) {
    /**
     * One view unit is used both as the strip's height and as the adapter's top padding, so the
     * first item starts below the strip.
     */
    private val mGradientHeight = getViewUnit(this)
    private val mDateRangeOptionsListView: RecyclerView
    private val mGradientView: View
    private val mDateRangeOptionsAdapter =
        PWDateRangeSelectionListViewAdapter().apply {
            onItemExpanded = this@PWDateRangeSelectionListView::onItemExpanded
            topGradientPadding = mGradientHeight
            onDateRangeValueSelected = {
                val showGradient =
                    selectedDateRangeValue == DateRange.DateRangeType2.CUSTOM
                mGradientView.visibility = if (showGradient) View.VISIBLE else View.GONE
                this@PWDateRangeSelectionListView.onDateRangeValueSelected?.invoke()
            }
        }

    /**
     * Set by the owner to hear about selections; invoked after the gradient visibility has been
     * updated.
     */
    var onDateRangeValueSelected: (() -> Unit)? = null

    init {
        mDateRangeOptionsListView = RecyclerView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context)
            adapter = mDateRangeOptionsAdapter
            addItemDecoration(PCDividerItemDecoration().apply {
                setSkipDecoration(true, false)
            })
        }
        // The gradient is added after the list, and FrameLayout draws children in the order they
        // are added, so the strip is drawn over the top of the list.
        mGradientView = View(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, mGradientHeight)
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    getSubtleTint(),
                    Color.TRANSPARENT
                )
            )
        }
        addView(mDateRangeOptionsListView)
        addView(mGradientView)
    }

    /**
     * Posted so the scroll runs after the expanded item has been laid out, not against the old
     * positions.
     */
    private fun onItemExpanded(index: Int) {
        post {
            mDateRangeOptionsListView.scrollToPosition(index)
        }
    }

    private fun initializeWithMaxHeight(
        dateRangeValues: List<DateRange.DateRangeType2>,
        startingPosition: Int,
        selectedFromDate: Date,
        selectedToDate: Date,
        currentMonthDay: Int
    ) {
        mDateRangeOptionsAdapter.setDateRangeOptions(
            dateRangeValues, startingPosition,
            selectedFromDate,
            selectedToDate,
            currentMonthDay)
        // Fix the list height to its measured height once laid out
        post {
            // Once the height is fixed, the list stops wrapping its content, so items that later
            // expand scroll inside the list instead of growing the view.
            val layoutParams = mDateRangeOptionsListView.layoutParams
            layoutParams.height = mDateRangeOptionsListView.measuredHeight
            mDateRangeOptionsListView.layoutParams = layoutParams
        }
    }

    /**
     * Not cached; each read asks the adapter again.
     */
    val selectedDateRangeValue: DateRange.DateRangeType2
        get() = mDateRangeOptionsAdapter.getSelectedDateRangeValue()

    val selectedFromDate: Date?
        get() = mDateRangeOptionsAdapter.getSelectedFromDate()

    val selectedToDate: Date?
        get() = mDateRangeOptionsAdapter.getSelectedToDate()

    /**
     * Public entry point; it simply forwards to initializeWithMaxHeight.
     */
    fun setData(
        options: List<DateRange.DateRangeType2>,
        startingPosition: Int,
        selectedStartDate: Date,
        selectedEndDate: Date,
        currentMonthDay: Int
    ) {
        initializeWithMaxHeight(options, startingPosition,
            selectedStartDate,
            selectedEndDate,
            currentMonthDay)
    }
}
