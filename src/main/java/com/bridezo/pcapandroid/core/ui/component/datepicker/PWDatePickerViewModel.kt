/*
 * Holds a date picker's listener, calendar and date bounds in a ViewModel; both bounds start at
 * the calendar's time.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import androidx.lifecycle.ViewModel
import app.helpers.DateUtils2
import java.util.Calendar
import java.util.Date

class PWDatePickerViewModel : ViewModel() {

    var listener: PWDatePickerView.PWOnDateChangedListener? = null
    var calendar: Calendar = DateUtils2.getCalendar(false)
    var minDate: Date = calendar.time
    var maxDate: Date = calendar.time
}
