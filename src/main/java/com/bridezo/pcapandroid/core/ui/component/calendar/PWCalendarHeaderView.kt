/*
 * Builds the calendar header, which has a top row with a title label beside a
 * PWCalendarControlView and a second row of short weekday names starting on Sunday. The control's
 * three click events are passed on through this view's own listener fields. bind formats the title
 * from the selected date or the reset date, then hands the same header configuration to the
 * control. The weekday row is built once in init, and bind never changes it.
 */
package com.bridezo.pcapandroid.core.ui.component.calendar

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.DateUtils2
import app.helpers.TextStyles
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarHeaderConfiguration
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import java.text.DateFormatSymbols
import java.util.Calendar

class PWCalendarHeaderView(context: Context) : LinearLayout(context) {
    // convenience
    var configuration = PWCalendarHeaderConfiguration()

    // listener
    var expandButtonClickedListener: (() -> Unit)? = null
    var leftPaddleClickedListener: (() -> Unit)? = null
    var rightPaddleClickedListener: (() -> Unit)? = null

    // children
    private val mTitleLabel: DefaultTextView
    private val mControl: PWCalendarControlView

    init {
        // setup label
        mTitleLabel = DefaultTextView(context)
        TextStyles.styleSecondaryCaption(mTitleLabel)
        // Zero width with weight 1 lets the title take whatever width the control does not need.
        mTitleLabel.layoutParams = LayoutParams(0, WRAP_CONTENT, 1f)

        // setup control
        mControl = PWCalendarControlView(context)
        mControl.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // Each lambda reads this view's listener when the click happens, so listeners assigned
        // after construction are still reached.
        mControl.expandButtonClickedListener = { expandButtonClickedListener?.invoke() }
        mControl.leftPaddleClickedListener = { leftPaddleClickedListener?.invoke() }
        mControl.rightPaddleClickedListener = { rightPaddleClickedListener?.invoke() }

        // setup header
        orientation = VERTICAL

        run {
            // setup container
            val container = LinearLayout(context)
            container.orientation = HORIZONTAL
            container.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            container.addView(mTitleLabel)
            container.addView(mControl)

            // add to header
            addView(container)
        }

        run {
            // setup container
            val container = LinearLayout(context)
            container.orientation = HORIZONTAL
            container.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = container.getViewUnit()
            }

            run {
                // short days of week
                val shortDaysOfWeek = DateFormatSymbols.getInstance().shortWeekdays
                val dayIndices = arrayOf(Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY)

                // create textviews for each day
                for (i in 0 until 7) {
                    // create view
                    val day = shortDaysOfWeek[dayIndices[i]]

                    // create label
                    val view = DefaultTextView(context)
                    TextStyles.styleBodySecondary(view)
                    view.layoutParams = LayoutParams(0, WRAP_CONTENT, 1f)
                    view.gravity = Gravity.CENTER_HORIZONTAL
                    view.text = day

                    // add to container
                    container.addView(view)
                }

            }
            // add to header
            addView(container)
        }

        // bind
        bind(configuration)
    }

    fun bind(header: PWCalendarHeaderConfiguration) {
        configuration = header

        // bind label
        mTitleLabel.text = header.selectedDate?.let { DateUtils2.formatDateWithUtcFlag(it, configuration.selectedDateFormat, false) }
                ?: DateUtils2.formatDateWithUtcFlag(configuration.resetDate, configuration.dateFormat, false)

        // bind control
        mControl.bind(header)
    }
}
