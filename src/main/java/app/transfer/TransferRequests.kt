/*
 * Turns transfer details into server calls. buildCalendarDays groups the dates that
 * DateUtils2.getWeekdayDates returns for a year, given minStartDate, into years, then months, then
 * day numbers. validateTransferRequest checks a TransferInfo and copies its accounts, prompt
 * values, start date and mode into a WebRequest. The three factory methods create fresh requests
 * for the submit, update and verify endpoints. minStartDate is shared by the calendar and the
 * start-date check.
 */
package app.transfer

import android.text.TextUtils
import com.bridezo.pcapandroid.core.net.ServerTaskId
import com.bridezo.pcapandroid.core.net.WebRequest
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferEntity
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferVerificationEntity
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.resources.ResourceIds
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Utility class to assist in constructing transfer requests
 */
object TransferRequests {

    /**
     * Builds a map of day numbers for the given year
     */
    @JvmStatic
    fun buildCalendarDays(year: Int): LinkedHashMap<String, LinkedHashMap<String, MutableList<String>>> {
        // Keys are "yyyy" years, then localized "MMMM" month names, then "d" days. LinkedHashMap
        // keeps the order in which the dates arrive.
        val yearsWithMonthsToDays = LinkedHashMap<String, LinkedHashMap<String, MutableList<String>>>()

        val weekdayDatesForYear = DateUtils2.getWeekdayDates(
            year,
            minStartDate
        )

        // Each date is formatted three times with the UTC flag off. "d" has no leading zero, so
        // the third day of a month is stored as "3", not "03".
        for (i in weekdayDatesForYear) {
            val currentYearName = DateUtils2.formatDateWithUtcFlag(i, "yyyy", false)
            val currentMonthNameLocalized = DateUtils2.formatDateWithUtcFlag(i, "MMMM", false)
            val currentDay = DateUtils2.formatDateWithUtcFlag(i, "d", false)


            if (!yearsWithMonthsToDays.containsKey(currentYearName)) {
                val monthsWithDays = LinkedHashMap<String, MutableList<String>>()

                yearsWithMonthsToDays[currentYearName] = monthsWithDays
            }

            // This walks every year but acts only on the current one. The check above guarantees
            // that entry already exists.
            for ((key, monthsWithDays) in yearsWithMonthsToDays) {
                if (key == currentYearName) {
                    if (!monthsWithDays.containsKey(currentMonthNameLocalized)) {
                        val daysArray = ArrayList<String>()
                        daysArray.add(currentDay)

                        monthsWithDays[currentMonthNameLocalized] = daysArray
                    } else {
                        // The list is copied, extended and stored back, so the map always holds a
                        // new list after each added day.
                        val daysArray = monthsWithDays[currentMonthNameLocalized]!!.toMutableList()
                        daysArray.add(currentDay)

                        monthsWithDays[currentMonthNameLocalized] = daysArray
                    }
                }
            }
        }

        return yearsWithMonthsToDays
    }

    /**
     * Checks the transfer info and copies it into the request parameters.
     * Returns an error message, or null when the request is valid.
     */
    @JvmStatic
    fun validateTransferRequest(request: WebRequest, transferInfo: TransferInfo): String? {
        // Target Account
        if (transferInfo.targetAccount == null) {
            // Both account checks return before any parameter is set, so a request that fails here
            // is left untouched.
            return TextFormatter.getString(ResourceIds.transfer_to_error)
        }

        // Source Account
        if (transferInfo.sourceAccount == null) {
            return TextFormatter.getString(ResourceIds.transfer_from_error)
        }

        request.setParameter("sourceAccountId", transferInfo.sourceUserAccountId.toString())
        request.setParameter("targetAccountId", transferInfo.targetUserAccountId.toString())

        // Prompts
        val prompts = transferInfo.prompts
        if (prompts != null) {
            // The three start-date parts are collected first and combined after the loop, rather
            // than being sent as separate parameters.
            var hasStartDate = false
            var startDateMonth = ""
            var startDateDay = ""
            var startDateYear = ""

            // forEach is inline, so the returns inside it leave validateTransferRequest at once.
            // The first missing required part decides the error.
            prompts.forEach { field ->
                field.parts.forEach { part ->
                    if (part.id == TransferInstruction.getStartDateMonthId()) {
                        startDateMonth = part.value
                        hasStartDate = true
                    } else if (part.id == TransferInstruction.getStartDateDayId()) {
                        startDateDay = part.value
                        hasStartDate = true
                    } else if (part.id == TransferInstruction.getStartDateYearId()) {
                        startDateYear = part.value
                        hasStartDate = true
                    } else if (!TextUtils.isEmpty(part.value)) {
                        // A non-date part that has a value is sent under its own part id.
                        request.setParameter(part.id, part.value)
                    } else if (field.isRequired && part.isEnabled && !part.isOptional) {
                        if (!TextUtils.isEmpty(part.errorMessage)) {
                            return part.errorMessage
                        } else if (!TextUtils.isEmpty(part.name)) {
                            return TextFormatter.getFormattedString(
                                ResourceIds.form_error,
                                part.name.lowercase(Locale.getDefault())
                            )
                        } else if (!TextUtils.isEmpty(field.label)) {
                            return TextFormatter.getFormattedString(
                                ResourceIds.form_error, field.label.lowercase(
                                    Locale.getDefault()
                                )
                            )
                        }
                    }
                }
            }

            // Seeing any one date part means all three must be present.
            if (hasStartDate) {
                if (TextUtils.isEmpty(startDateYear) || TextUtils.isEmpty(startDateMonth) || TextUtils.isEmpty(
                        startDateDay
                    )
                ) {
                    return TextFormatter.getString(ResourceIds.form_error_start_date)
                }

                // The parts are joined as "year month day" and parsed with "yyyy MMMM dd". The
                // month part must therefore be a full month name.
                val datePatternCombined = "$startDateYear $startDateMonth $startDateDay"
                val todayIsoDate =
                    DateUtils2.truncateToDay(DateUtils2.getCalendar(true))

                val selectedDate = DateUtils2.parseDateWithUtcFlag(
                    datePatternCombined,
                    "yyyy MMMM dd", true
                )

                // The past-date check runs first, so a date before today reports the past error
                // rather than the one-week error.
                if (selectedDate.before(todayIsoDate)) {
                    return TextFormatter.getString(ResourceIds.form_error_start_date_past)
                }

                if (selectedDate.before(minStartDate)) {
                    return TextFormatter.getString(ResourceIds.form_error_start_date_one_week_future)
                }

                request.setParameter(
                    "startDate",
                    DateUtils2.formatIsoDate(selectedDate)
                )
            }
        }

        // Authorization Checkbox Validation
        val isAuthorized = request.getParameter("isConsented")
        // String.toBoolean is true only for "true" in any case. Any other value fails, but a
        // missing parameter passes.
        if (isAuthorized != null && !isAuthorized.toBoolean()) {
            return TextFormatter.getString(ResourceIds.transfer_authorization_error)
        }

        // Mode
        val frequency = request.getParameter("frequency")
        // A null, empty or "ONE_TIME" frequency gives ONE_TIME. Every other value gives RECURRING.
        if (TextUtils.isEmpty(frequency) || frequency == "ONE_TIME") {
            request.setParameter("mode", "ONE_TIME")
        } else {
            request.setParameter("mode", "RECURRING")
        }

        // Null means valid, with all parameters already written to the request.
        return null
    }

    // Minimum allowed start date with the time fields zeroed out: current date plus 7 days
    val minStartDate: Date
        get() {
            val now = DateUtils2.getCalendar(true)
            now.time = DateUtils2.getCalendar(true).time
            // Seven days are added before the time is zeroed. Any time on day N therefore gives
            // midnight at the start of day N+7.
            now.add(Calendar.DAY_OF_YEAR, 7)
            now[Calendar.HOUR_OF_DAY] = 0
            now[Calendar.MINUTE] = 0
            now[Calendar.SECOND] = 0
            now[Calendar.MILLISECOND] = 0
            return now.time
        }

    /**
     * The task id is the enum ordinal, so it depends on the declaration order of ServerTaskId.
     * Each call builds a new request.
     */
    @JvmStatic
    fun submitTransferRequest(): WebRequest {
        return WebRequest(
            ServerTaskId.SUBMIT_TRANSFER.ordinal,
            "api/transfer/submitTransfer",
            TransferEntity::class.java
        )
    }

    @JvmStatic
    fun updateTransferRequest(): WebRequest {
        return WebRequest(
            ServerTaskId.UPDATE_TRANSFER_INSTRUCTIONS.ordinal,
            "api/transfer/updateTransferInstruction",
            TransferEntity::class.java
        )
    }

    /**
     * Verification parses its response into TransferVerificationEntity rather than TransferEntity.
     */
    @JvmStatic
    fun verifyTransferRequest(): WebRequest {
        return WebRequest(
            ServerTaskId.VERIFY_TRANSFER.ordinal,
            "api/verify/verifyTransfer",
            TransferVerificationEntity::class.java
        )
    }
}
