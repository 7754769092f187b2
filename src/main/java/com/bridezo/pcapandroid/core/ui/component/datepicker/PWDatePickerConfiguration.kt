/*
 * Sets up a full-mode calendar for date picking. The bounds default to DateUtils2.getYearsAgo(100)
 * and getYearsAgo(-100), the selection defaults to the current date, and the reset date defaults
 * to the minimum.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarConfiguration
import app.helpers.DateUtils2
import java.util.Date

class PWDatePickerConfiguration(
    minimumDate: Date = DateUtils2.getYearsAgo(100),
    maximumDate: Date = DateUtils2.getYearsAgo(-100),
    selectedDate: Date = DateUtils2.getCurrentDate(),
    resetDate: Date = minimumDate,
    showToday: Boolean = false
) : PWCalendarConfiguration(
    PWCalendarConfiguration.Mode.FULL,
    minimumDate = minimumDate,
    maximumDate = maximumDate,
    selectedDate = selectedDate,
    resetDate = resetDate,
) {
    init {
        headerConfiguration.selectedDateFormat = "MMM d, yyyy"
    }

    // Paging months keeps the current selection instead of moving it
    override fun addMonths(months: Int) {
        // Captured before the base call so that both this selection and the header's copy can be
        // restored afterwards, whatever the base paging changed.
        val currentSelectedDate = selectedDate
        super.addMonths(months)
        selectedDate = currentSelectedDate
        headerConfiguration.selectedDate = currentSelectedDate
    }
}
