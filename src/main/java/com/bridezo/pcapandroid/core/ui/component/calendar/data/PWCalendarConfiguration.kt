/*
 * Holds the state of a month-paged date picker (bounds, selection, anchor resetDate, excluded
 * days, display mode) and mirrors it into a PWCalendarHeaderConfiguration. Each method that
 * changes resetDate, selectedDate or mode writes the same value to headerConfiguration, and any
 * move of resetDate recomputes the header's paging flags from the bounds.
 */
package com.bridezo.pcapandroid.core.ui.component.calendar.data

import app.helpers.DateUtils2
import java.util.Calendar
import java.util.Date

/**
 * resetDate defaults to minimumDate, or else the current date. The default header copies mode,
 * selectedDate and resetDate as they are given at construction.
 */
open class PWCalendarConfiguration(
    var mode: Mode = Mode.COLLAPSED,
    var weeksInExpandedMode: Int = 3,
    var minimumDate: Date? = null
    , var maximumDate: Date? = null
    , var selectedDate: Date? = null,
    var resetDate: Date = minimumDate ?: DateUtils2.getCurrentDate(),
    var disableWeekends: Boolean = true,
    var disabledDates: Set<Date>? = null,
    var headerConfiguration: PWCalendarHeaderConfiguration = PWCalendarHeaderConfiguration(
        mode = mode
        , selectedDate = selectedDate
        , resetDate = resetDate
    )

) {
    enum class Mode {
        COLLAPSED,
        EXPANDED,
        FULL
    }

    /**
     * Runs after all properties exist, so even a supplied header gets its paging flags
     * overwritten.
     */
    init {
        headerConfiguration.allowPageBack = canMoveBack()
        headerConfiguration.allowPageForward = canMoveForward()
    }

    /**
     * Compares year and month only. It is true when minimumDate is in an earlier year than
     * resetDate, or in the same year and an earlier month, or when no minimum is set. Minimum 1
     * Mar 2024 with reset 20 May 2024 gives true; minimum 1 May 2024 gives false.
     */
    private fun canMoveBack(): Boolean {
        return minimumDate?.let { minimumDate ->
            val minimumDateCalendar: Calendar = DateUtils2.getCalendar(false).apply {
                setTime(minimumDate)
            }
            val calendar: Calendar = DateUtils2.getCalendar(false).apply {
                setTime(resetDate)
            }
            val minimumDateComesLaterInYear = minimumDateCalendar.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)
            val minimumDateAfterResetDateInYear = minimumDateCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
            val minimumDateAfterResetDateInMonth = minimumDateCalendar.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
            minimumDateComesLaterInYear || minimumDateAfterResetDateInYear && minimumDateAfterResetDateInMonth
        } ?: true
    }

    /**
     * Mirror of canMoveBack: it needs maximumDate in a later month or year than resetDate.
     */
    private fun canMoveForward(): Boolean {
        return maximumDate?.let { maximumDate ->
            val maximumDateCalendar: Calendar = DateUtils2.getCalendar(false).apply {
                setTime(maximumDate)
            }
            val calendar: Calendar = DateUtils2.getCalendar(false).apply {
                setTime(resetDate)
            }
            val maximumDateComesBeforeYear = maximumDateCalendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)
            val maximumDateComesBeforeResetDateInYear = maximumDateCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
            val maximumDateComesBeforeResetDateInMonth = maximumDateCalendar.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)
            maximumDateComesBeforeYear || maximumDateComesBeforeResetDateInYear && maximumDateComesBeforeResetDateInMonth
        } ?: true
    }

    /**
     * Clears the selection in both objects. Calendar.add carries across years, so a reset date of
     * 15 Jan 2024 with -1 becomes 15 Dec 2023.
     */
    open fun addMonths(months: Int) {
        selectedDate = null
        headerConfiguration.selectedDate = null
        resetDate = DateUtils2.getCalendar(false).apply {
            setTime(resetDate)
            add(Calendar.MONTH, months)
        }.time
        headerConfiguration.resetDate = resetDate
        headerConfiguration.allowPageBack = canMoveBack()
        headerConfiguration.allowPageForward = canMoveForward()
    }

    /**
     * Each check can only clear the flag, so a day must pass them all. Bounds are inclusive: when
     * compareTo returns 0, on the bound's own day, the day stays available.
     */
    fun isDateAvailable(calendar: Calendar): Boolean {
        var isAvailable = true
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        val isWeekend = (day == Calendar.SUNDAY) || (day == Calendar.SATURDAY)
        val now = DateUtils2.startOfDay(calendar.time)
        if (disableWeekends && isWeekend) {
            isAvailable = false
        }
        if (minimumDate != null && DateUtils2.startOfDay(minimumDate!!).compareTo(now) > 0) {
            isAvailable = false
        }
        if (maximumDate != null && DateUtils2.startOfDay(maximumDate!!).compareTo(now) < 0) {
            isAvailable = false
        }
        disabledDates?.forEach { date ->
            val disabledDate: Date = DateUtils2.startOfDay(date)
            if (DateUtils2.areSameDay(now, disabledDate)) {
                isAvailable = false
            }
        }
        return isAvailable
    }

    fun selectDate(date: Date) {
        selectedDate = date
        headerConfiguration.selectedDate = date
        // Only FULL mode moves the page to the picked date and refreshes the paging flags.
        if (mode == Mode.FULL) {
            resetDate = date
            headerConfiguration.resetDate = resetDate
            headerConfiguration.allowPageBack = canMoveBack()
            headerConfiguration.allowPageForward = canMoveForward()
        }
    }

    fun toggleExpand() {
        // Any mode but COLLAPSED, FULL included, becomes COLLAPSED.
        mode = if (mode == Mode.COLLAPSED) Mode.EXPANDED else Mode.COLLAPSED
        headerConfiguration.mode = mode
    }
}
