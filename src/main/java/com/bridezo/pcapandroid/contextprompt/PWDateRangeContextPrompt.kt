/*
 * Holds the state of a date range selection prompt: it sets the title, two button labels and the
 * view class name, exposes values read from the given DateRange, and writes the user's choice back
 * into that same DateRange object. getCustomDateRangeValidationError is separate from
 * selectCustomDateRange, which applies the dates without checking them, so validation has to run
 * first.
 */
package com.bridezo.pcapandroid.contextprompt

import com.bridezo.pcapandroid.core.ui.contextprompt.PWDateRangeContextPromptView
import app.helpers.DateRange
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import java.util.Date
import app.resources.ResourceIds

class PWDateRangeContextPrompt(
    val dateRangeOptions: List<DateRange.DateRangeType2>,
    val earliestAvailableYear: Int,
    private val currentlySelectedDateRange: DateRange,
    private val sinceInceptionDate: Date?
) : ContextPrompt() {

    /**
     * These four values are read once at construction, so they still show the original range after
     * any select call changes currentlySelectedDateRange.
     */
    val selectedDateRangeValue: DateRange.DateRangeType2 = currentlySelectedDateRange.type
    /**
     * indexOf gives -1 when the current type is not among dateRangeOptions.
     */
    val currentlySelectedIndex: Int = dateRangeOptions.indexOf(currentlySelectedDateRange.type)
    val currentlySelectedStartDate: Date = currentlySelectedDateRange.getStartDate(true)
    val currentlySelectedEndDate: Date = currentlySelectedDateRange.getEndDate(true)

    init {
        title = TextFormatter.getString(ResourceIds.select_date_range)
        contentButtons = listOf(
            TextFormatter.getString(ResourceIds.apply),
            TextFormatter.getString(ResourceIds.btn_cancel)
        )
        viewClass = PWDateRangeContextPromptView::class.java.simpleName
    }

    /**
     * Checks run in order and return the first message that applies, so start 5 March with end 3
     * March gives the start-after-end error even if both dates are in the future. A start equal to
     * the end, or a bound equal to the start of today, passes; null means the range is valid.
     */
    fun getCustomDateRangeValidationError(startDate: Date, endDate: Date): String? {
        val currentDate = DateUtils2.startOfDay(DateUtils2.getCurrentDate())
        return when {
            startDate.compareTo(endDate) > 0 -> {
                TextFormatter.getString(ResourceIds.custom_date_selection_start_after_end)
            }
            startDate.compareTo(currentDate) > 0 -> {
                TextFormatter.getString(ResourceIds.custom_date_selection_start_after_current)
            }
            endDate.compareTo(currentDate) > 0 -> {
                TextFormatter.getString(ResourceIds.custom_date_selection_end_after_current)
            }
            else -> null
        }
    }

    fun selectCustomDateRange(startDate: Date, endDate: Date) {
        currentlySelectedDateRange.setCustomRange(startDate, endDate)
    }

    fun selectDateRangeValue(dateRangeValue: DateRange.DateRangeType2) {
        currentlySelectedDateRange.setType(dateRangeValue)
    }

    fun selectSinceInception() {
        currentlySelectedDateRange.setSinceDate(sinceInceptionDate)
    }

}
