/*
 * Composes the full calendar, with the header above the day grid and both driven by one
 * PWCalendarConfiguration. Clicks from the header's expand button, its paddles and the grid cells
 * all come back here. Each handler changes the configuration in place, and bind then pushes it to
 * both children.
 */
package com.bridezo.pcapandroid.core.ui.component.calendar

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarConfiguration
import java.util.Date

class PWCalendarView(context: Context) : LinearLayout(context) {
    // configurations
    var configuration = PWCalendarConfiguration()

    // listener
    var dateSelectedListener: (() -> Unit)? = null

    // children
    private val mHeader: PWCalendarHeaderView
    private val mGrid: PWCalendarGridView

    init {
        // init header
        mHeader = PWCalendarHeaderView(context)
        mHeader.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mHeader.expandButtonClickedListener = this::onExpandButtonClicked
        mHeader.leftPaddleClickedListener = this::onLeftPaddleClicked
        mHeader.rightPaddleClickedListener = this::onRightPaddleClicked

        // init grid
        mGrid = PWCalendarGridView(context)
        mGrid.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mGrid.dateSelectedListener = this::onDateSelected

        // init
        orientation = VERTICAL
        addView(mHeader)
        addView(mGrid)
        bind(configuration)
    }

    /**
     * dateSelectedListener takes no arguments. It fires after a date is picked and after paging in
     * either direction, but not after an expand toggle, and it always fires after the rebind so
     * callers see the updated configuration.
     */
    internal fun onDateSelected(date: Date) {
        configuration.selectDate(date)
        bind(configuration)
        dateSelectedListener?.invoke()
    }

    internal fun onExpandButtonClicked() {
        configuration.toggleExpand()
        bind(configuration)
    }

    internal fun onLeftPaddleClicked() {
        configuration.addMonths(-1)
        bind(configuration)
        dateSelectedListener?.invoke()
    }

    internal fun onRightPaddleClicked() {
        configuration.addMonths(1)
        bind(configuration)
        dateSelectedListener?.invoke()
    }

    fun bind(config: PWCalendarConfiguration) {
        // The header receives config.headerConfiguration while the grid receives the whole
        // configuration, so both are rebound together on every change to stay in step.
        configuration = config

        // bind header
        mHeader.bind(config.headerConfiguration)

        // bind grid
        mGrid.bind(configuration)
    }
}
