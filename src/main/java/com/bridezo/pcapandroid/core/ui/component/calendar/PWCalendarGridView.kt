/*
 * Draws the calendar's day grid as a vertical stack of seven-cell rows that each start on Sunday.
 * bind rebuilds every row from the configuration: the mode decides how many weeks to show,
 * getCalendarTime gives the anchor date, and a single Calendar is rewound to the Sunday on or
 * before that date. createRow then advances that Calendar by one day per cell. Each cell is styled
 * from its availability, whether it is today and whether it is the selected date, and available
 * cells report their date through dateSelectedListener. Subclasses can override getCalendarTime to
 * anchor the grid on a different date.
 */
package com.bridezo.pcapandroid.core.ui.component.calendar

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.bridezo.pcapandroid.core.ui.dpToPxInt
import app.helpers.DateUtils2
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarConfiguration
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarConfiguration.Mode
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import java.util.Calendar
import java.util.Date

open class PWCalendarGridView(context: Context) : LinearLayout(context) {
    // configurations

    var configuration = PWCalendarConfiguration()

    // listener

    var dateSelectedListener: ((Date) -> Unit)? = null

    /**
     * Binding the default configuration here gives the grid rows before any caller binds it.
     */
    init {
        orientation = VERTICAL
        bind(configuration)
    }

    /**
     * Mutates calendar: it reads the calendar and then advances it by one day for each of the
     * seven cells, so it returns seven days later and the next call continues with the following
     * week.
     */
    private fun createRow(context: Context, calendar: Calendar): LinearLayout {
        // create container
        val container: LinearLayout = LinearLayout(context)
        container.orientation = HORIZONTAL

        val currentDate = DateUtils2.getCurrentDate();
        val selectedDate = configuration.selectedDate

        // create textviews
        for (i in 0 until 7) {
            // determine states
            val isSelected = selectedDate != null && DateUtils2.areSameDay(selectedDate, calendar.time)
            val isToday = DateUtils2.areSameDay(currentDate, calendar.time)
            val isEnabled = configuration.isDateAvailable(calendar)

            // create view
            val view = DefaultTextView(context)

            // style textview
            TextStyles.styleSecondaryCaption(view);
            // Styles are layered so later cases win: availability sets the base colours, today
            // overrides the background, and selection overrides both background and text colour
            // last.
            if(isEnabled){
                view.setBackgroundColor(ThemeColors.getDividerColor())
                view.setTextColor(ThemeColors.getOverlayTint())
            } else {
                view.setBackgroundColor(ThemeColors.getSurfaceColor())
                view.setTextColor(ThemeColors.getDarkGray())
            }
            if (isToday) {
                TextStyles.styleBodyLargeBoldRowThird(view);
                view.setBackgroundColor(ThemeColors.getCardColor())
            }
            if (isSelected) {
                view.setBackgroundColor(ThemeColors.getAccentBlue())
                view.setTextColor(ThemeColors.getWhite())
            }

            // add on click listener
            if (isEnabled) {
                // Calendar.time returns a new Date, so this snapshot keeps the cell's own day
                // while the shared calendar keeps advancing; unavailable cells get no click
                // listener at all.
                val currentDate = calendar.time
                view.setOnClickListener {
                    dateSelectedListener?.invoke(currentDate)
                }
            }

            val layoutParams: LayoutParams = LayoutParams(
                0,
                WRAP_CONTENT,
                1f
            )
            // Equal weights plus a 1dp left margin on every cell after the first leave thin gaps
            // between the cells.
            if (i > 0) layoutParams.leftMargin = context.dpToPxInt(1)
            view.layoutParams = layoutParams

            val viewUnit = view.getViewUnit()
            view.setPadding(
                viewUnit,
                viewUnit,
                viewUnit,
                viewUnit
            )
            view.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
            view.gravity = Gravity.CENTER

            container.addView(view);
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return container
    }

    fun bind(config: PWCalendarConfiguration) {
        configuration = config;
        // Clearing first makes bind a full rebuild, so repeated binds never stack extra rows.
        removeAllViews();

        // determine rows
        var rows: Int = when (configuration.mode) {
            Mode.COLLAPSED -> 1
            Mode.EXPANDED -> configuration.weeksInExpandedMode
            Mode.FULL -> 5
        }

        // determine given time
        val calendar = DateUtils2.getCalendar(false)
        calendar.time = getCalendarTime()

        // set to first day of month
        if (configuration.mode == Mode.FULL) {
            // Rows equal ceil((offset of the 1st from Sunday + days in the month) / 7), and never
            // fewer than 5. Example: a 31-day month that starts on a Saturday gives (6 + 31 + 6) /
            // 7 = 6 rows, while a 28-day month that starts on a Sunday gives (0 + 28 + 6) / 7 = 4,
            // which is raised to 5.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            // Months that spill into a sixth week need an extra row.
            rows = maxOf(rows, (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7)
        }

        // rewind to the start of the week
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            // Steps back at most six days. In COLLAPSED and EXPANDED mode this lands on the Sunday
            // of the anchor date's week, and in FULL mode on the Sunday on or before the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        // create rows
        for (i in 0 until rows) {
            // The same calendar is passed on every pass, and the advance inside createRow makes
            // each row the following week.
            val row = createRow(context, calendar);
            val layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            if (i > 0) layoutParams.topMargin = row.context.dpToPxInt(1)
            row.layoutParams = layoutParams

            addView(row)
        }
    }

    open fun getCalendarTime(): Date?{
        // EXPANDED anchors on resetDate even when a date is selected; the other modes follow the
        // selected date and fall back to resetDate.
        return if(configuration.mode == Mode.EXPANDED) {
            configuration.resetDate
        }else {
            configuration.selectedDate ?: configuration.resetDate
        }
    }
}
