/*
 * A calendar grid that reports the configuration's resetDate as its calendar time.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.content.Context
import com.bridezo.pcapandroid.core.ui.component.calendar.PWCalendarGridView
import java.util.Date

class PWDatePickerGridView(context: Context) : PWCalendarGridView(context) {
    override fun getCalendarTime(): Date {
        return configuration.resetDate
    }
}
