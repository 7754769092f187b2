/*
 * A mutable holder for what the calendar header shows: mode, title and selection date patterns,
 * the anchor and selected dates, button labels and paging flags.
 */
package com.bridezo.pcapandroid.core.ui.component.calendar.data

import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.resources.ResourceIds
import java.util.Date

/**
 * Both paging flags default to false, and PWCalendarConfiguration overwrites them for its own
 * header. The default button labels are fetched through TextFormatter each time an instance is
 * built.
 */
class PWCalendarHeaderConfiguration(
    var mode: PWCalendarConfiguration.Mode = PWCalendarConfiguration.Mode.COLLAPSED,
    var dateFormat: String = "MMMM yyyy",
    var selectedDateFormat: String = "MMMM d, yyyy",
    var selectedDate: Date? = null,
    var resetDate: Date = DateUtils2.getTodayDate(),
    var buttonTextForCollapsed: String = TextFormatter.getResourceString(ResourceIds.calendar_button_title_show_more),
    var buttonTextForExpanded: String = TextFormatter.getResourceString(ResourceIds.calendar_button_title_show_less),
    var allowPageForward: Boolean = false,
    var allowPageBack: Boolean = false
)
