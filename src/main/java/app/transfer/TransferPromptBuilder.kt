/*
 * Builds and keeps up to date the ordered list of form prompts in a TransferInfo, based on its
 * source and target accounts, whether the transfer is third-party, and values already chosen.
 * populatePrompts first works out the prompt types needed. It then walks transferInfo.prompts
 * alongside that list: matching prompts are kept with their values, prompts no longer needed are
 * removed, and missing ones are inserted from createPrompt and the create*Field builders. While it
 * walks, values chosen in earlier prompts (ACAT type, frequency, schedule, start date) insert
 * follow-up types and shape later prompts, ending with the consent text from
 * buildAuthorizationMessage. The object holds no state; everything lives in the passed
 * TransferInfo or in locals of one call.
 */
package app.transfer

import android.content.Context
import android.text.TextUtils
import app.helpers.AppLauncher
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.resources6.FormResourceIds
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

object TransferPromptBuilder {

    /**
     * Can be called again after each user change. Because kept prompts keep their values, a repeat
     * call only rebuilds what depends on the changed choice and trims what is no longer needed.
     */
    @JvmStatic
    fun populatePrompts(context: Context?, is3rdPartyTransfer: Boolean, transferInfo: TransferInfo) {
        val source = transferInfo.sourceAccount
        val target = transferInfo.targetAccount
        val prompts = ArrayList<String>()

        // Handles pairs where one side is on-us and the other is an investment account that is not
        // on-us. These get the ACAT prompts instead of amount, frequency and consent.
        if (isInvestmentToOnUs(source, target)) {
            // Request the ACAT transfer type and, if needed, the contribution year
            prompts.add("acatTransferType")

            // The == true and == false checks make a null account or a null recurring flag fail
            // the test, so no contribution year prompt is added in those cases.
            if (target?.isRetirementAccount == true && source?.isInvestment == false && transferInfo.isRecurringTransfer == false) {
                // only prompt for the contribution year for a one-time transfer into a retirement account
                prompts.add("contributionYear")
            }
        } else {
            // A preset amount is enough to show the amount prompt before both accounts are picked.
            if ((!TextUtils.isEmpty(transferInfo.presetAmount)) || (source != null && target != null)) {
                prompts.add("transferAmount")
            }

            // Only third-party transfers get a frequency prompt, so only they can reach the
            // schedule and start date follow-ups.
            if (is3rdPartyTransfer &&
                (!TextUtils.isEmpty(transferInfo.presetFrequency) || (source != null && target != null))) {
                prompts.add(("frequency"))
            }

            // Retirement targets funded from non-investment accounts also need the contribution year
            if (target?.isRetirementAccount == true && source?.isInvestment == false) {
                prompts.add("contributionYear")
            }

            // Both accounts must be set here. populatePrompts relies on this later when it calls
            // getConsentDescription with source!!.
            if (source != null && target != null && !isAllowedTransferPair(source, target)) {
                prompts.add("isConsented")
            }
        }

        // State carried from earlier prompts to the ones that follow them
        var daysOfWeekForWeeklyTransfer: LinkedHashMap<String, LinkedHashMap<String, MutableList<String>>>? = null
        var currentFrequency: String? = null
        // Starts at 2, which is the count the first schedule option (index 0) gives.
        var numWeeks = 2
        var currentYear: String? = null
        var currentMonth: String? = null
        var currentDay: String? = null
        // Holds the schedule's display value, not its id, because it is written straight into the
        // consent text.
        var currentSchedule: String? = null

        // Add or remove Prompts as necessary
        var i = 0
        // prompts grows while this loop runs, because follow-ups are inserted at i + 1, so the
        // size is read again on every pass. After pass i, transferInfo.prompts[i] is the prompt
        // for prompts[i].
        while (i < prompts.size) {
            val cellType = prompts[i]
            var prompt: FormField? = null
            // Remove any prompts that don't go in with cellType
            var skipIndex = true
            // Scans forward from i. It stops on a match, or on a prompt still needed later, in
            // which case a new prompt is inserted before it.
            while (i < transferInfo.prompts.size) {
                prompt = transferInfo.prompts[i]
                // Prompts without parts cannot be matched to a type, so they are dropped, and the
                // same index is checked again after the shift.
                if (prompt.parts == null) {
                    transferInfo.prompts.removeAt(i)
                    continue
                }

                val firstPart = prompt.parts.first()
                // The start date prompt's first part is the month part. Any id containing
                // "startDate" is reduced to the plain cell type name so the comparison below can
                // match it.
                val firstPartId = if (firstPart.id.contains("startDate")) {
                    "startDate"
                } else {
                    firstPart.id
                }
                if (cellType == firstPartId) {
                    if (cellType == "frequency") {
                        // Rebuild the frequency prompt and use it if its list of options changed
                        val updatedPrompt = createPrompt(context, cellType, source, is3rdPartyTransfer, transferInfo.isRecurringTransfer)!!
                        // Only the option count is compared. For example, a one-time transfer from
                        // a non-on-us source has four frequency options (ONE_TIME, WEEKLY,
                        // MONTHLY, YEARLY), while a recurring one from an on-us source has two.
                        // The swap replaces the prompt and drops the user's chosen frequency.
                        if (firstPart.validIds.size != updatedPrompt.parts.first().validIds.size) {
                            transferInfo.prompts.removeAt(i)
                            transferInfo.prompts.add(i, updatedPrompt)
                            prompt = transferInfo.prompts[i]
                        }
                    }
                    skipIndex = false
                    break
                }

                // Drop prompts that are no longer needed; otherwise a new prompt is inserted here
                if (!prompts.contains(firstPartId)) {
                    transferInfo.prompts.removeAt(i)
                    continue
                } else {
                    break
                }
            }
            // Presets are applied only to newly created prompts, so a kept prompt's user value is
            // never overwritten by a preset.
            if (skipIndex) {
                prompt = createPrompt(context, cellType, source, is3rdPartyTransfer, transferInfo.isRecurringTransfer)!!
                if (cellType == "transferAmount" && !TextUtils.isEmpty(transferInfo.presetAmount)) {
                    prompt.parts[0].value = transferInfo.presetAmount
                } else if (cellType == "frequency" && !TextUtils.isEmpty(transferInfo.presetFrequency)) {
                    prompt.parts[0].value = transferInfo.presetFrequency
                }
                transferInfo.prompts.add(i, prompt)
            }

            // Follow-up prompts depend on the value chosen in this one
            if (cellType == "acatTransferType") {
                // createAcatTransferTypeField defaults the value to FULL, so a freshly built
                // prompt takes the FULL branch and sets its footer at once.
                val firstPart = prompt!!.parts.first()
                if (!TextUtils.isEmpty(firstPart.value)) {
                    if (firstPart.value == "PARTIAL") {
                        // add instruction (free form text string) to be input
                        prompts.add(i + 1, "instructions")

                        firstPart.footer = TextFormatter.getString(ResourceIds.form_footer_advisor_outreach)
                        firstPart.footerInfoString = ""
                    } else if (firstPart.value == "FULL") {
                        if (AppLauncher.isCryptoWarningEnabled()) {
                            firstPart.footer = TextFormatter.getString(ResourceIds.form_footer_cash_amount_crypto_warning)
                            firstPart.footerInfoString = TextFormatter.getString(ResourceIds.transfer_amount_tool_tip)
                        } else {
                            firstPart.footer = ""
                            firstPart.footerInfoString = ""
                        }
                    }
                }
            } else if (cellType == "frequency") {
                // Empty or ONE_TIME adds no follow-up, so a one-time transfer gets no start date
                // prompt.
                currentFrequency = prompt!!.parts.first().value
                if (!TextUtils.isEmpty(currentFrequency) && currentFrequency != "ONE_TIME") {
                    if (currentFrequency == "WEEKLY") {
                        prompts.add(i + 1, "schedule")
                    } else {
                        // Other recurring frequencies only need a start date
                        prompts.add(i + 1, "startDate")
                    }
                }
            } else if (cellType == "schedule") {
                // User has chosen a schedule
                val firstPart = prompt!!.parts.first()
                if (!TextUtils.isEmpty(firstPart.value)) {
                    // The schedule's position gives the week count for the calendar of start dates
                    numWeeks = (firstPart.validIds.indexOf(firstPart.value) + 2)
                    currentSchedule = firstPart.validValues[firstPart.validIds.indexOf(firstPart.value)]
                    prompts.add(i + 1, "startDate")
                }
            } else if (cellType.contains("startDate")) {
                // Weekly transfers take their date options from the calendar built for the chosen schedule
                val isWeekly = currentFrequency.equals("WEEKLY")
                if (isWeekly) {
                    // The calendar is keyed by year, then month, then a list of days. Each lookup
                    // below uses the value chosen one level up.
                    daysOfWeekForWeeklyTransfer = TransferRequests.buildCalendarDays(numWeeks)
                }
                // The year part comes last in the parts order (month, day, year), but the month
                // and day options depend on currentYear. So the year part is handled in its own
                // pass first.
                for (finalPart in prompt!!.parts) {
                    if (finalPart.id == TransferInstruction.getStartDateYearId()) {
                        if (isWeekly) {
                            finalPart.validIds = daysOfWeekForWeeklyTransfer!!.keys.toList()
                            finalPart.validValues = finalPart.validIds
                        } else if (currentFrequency != "ONE_TIME") {
                            finalPart.validIds = getYearOptions()
                            finalPart.validValues = finalPart.validIds
                        }
                        // Unlike month and day below, the year value is not checked against the
                        // new options before it is used as the calendar key.
                        currentYear = finalPart.value
                        break
                    }
                }
                // Parts are in month-then-day order, so currentMonth is already set when the day
                // options are looked up.
                for (finalPart in prompt.parts) {
                    if (finalPart.id == TransferInstruction.getStartDateMonthId()) {
                        if (isWeekly) {
                            val monthsStructure = daysOfWeekForWeeklyTransfer!![currentYear]!!
                            finalPart.validIds = monthsStructure.keys.toList()
                            finalPart.validValues = finalPart.validIds
                            if (finalPart.value != null && !finalPart.validIds!!.contains(finalPart.value) ) {
                                // Default to first month if currentMonth default value isn't valid anymore
                                finalPart.value = finalPart.validIds.first()
                            }
                        } else {
                            val options = DateUtils2.getMonthNames()
                            finalPart.validIds = options
                            finalPart.validValues = options
                        }
                        currentMonth = finalPart.value
                    } else if (finalPart.id == TransferInstruction.getStartDateDayId()) {
                        if (isWeekly) {
                            // Use the days of the chosen month, or those of the first month if it has none
                            val monthsStructure = daysOfWeekForWeeklyTransfer!![currentYear]!!
                            // If currentMonth is null or not a key for this year, the days of the
                            // year's first month are used instead.
                            finalPart.validIds = monthsStructure[currentMonth]
                                ?: monthsStructure[monthsStructure.keys.iterator().next()]
                            finalPart.validValues = finalPart.validIds
                            if (finalPart.value != null && !finalPart.validIds.contains(finalPart.value)) {
                                // Default to first day if currentDay default value isn't valid anymore
                                finalPart.value = finalPart.validIds.first()
                            }
                        } else {
                            // For non-weekly transfers an invalid day is cleared to "" rather than
                            // defaulted, so the user must pick a day again.
                            val options = getDaysOfMonth()
                            finalPart.validIds = options
                            finalPart.validValues = options
                            if (finalPart.value != null && !finalPart.validIds.contains(finalPart.value)) {
                                finalPart.value = ""
                            }
                        }
                        currentDay = finalPart.value
                    }
                }
            } else if (cellType == "isConsented") {
                // The full date text is used only when year, month and day are all known. Weekly
                // transfers also get the schedule's day name, in the form "month day, year every
                // Monday".
                val checkboxText = if (currentYear != null && currentMonth != null && currentDay != null) {
                    val startDate = if (currentSchedule != null) {
                        String.format(
                            Locale.US,
                            "%s %s, %s every %s",
                            currentMonth,
                            currentDay,
                            currentYear,
                            currentSchedule
                        )
                    } else {
                        String.format(
                            Locale.US,
                            "%s %s, %s",
                            currentMonth,
                            currentDay,
                            currentYear
                        )
                    }
                    buildAuthorizationMessage(context, source, currentFrequency, startDate)
                } else {
                    // Without a complete start date, the message is built with no frequency, so
                    // buildAuthorizationMessage uses its one-time template with today's date.
                    getConsentDescription(context, source!!)
                }
                // This runs on every call, so the description follows later changes to frequency,
                // schedule or date.
                if (prompt!!.checkboxDescription != checkboxText) {
                    // Only set the text if it changed
                    prompt.checkboxDescription = checkboxText
                }
            }
            i++
        }

        // Remove any prompts left after the last one in use
        val firstUnused = i
        while (firstUnused < transferInfo.prompts.size) {
            transferInfo.prompts.removeAt(firstUnused)
        }
    }

    /**
     * Returns true only when both accounts are set and one is on-us while the other is an
     * investment account that is not on-us, in either direction.
     */
    fun isInvestmentToOnUs(source: Account?, target: Account?): Boolean {
        return (source != null && target != null &&
                (source.isInvestment && !source.isOnUs && target.isOnUs ||
                        source.isOnUs && target.isInvestment && !target.isOnUs))
    }

    /**
     * Maps each cell type used by populatePrompts to its builder. Any other type returns null.
     */
    fun createPrompt(context: Context?, cellType: String, source: Account?, is3rdPartyTransfer: Boolean, isRecurringTransfer: Boolean): FormField? {
        var prompt: FormField = when (cellType) {
            "transferAmount" -> createTransferAmountField(context)
            "acatTransferType" -> createAcatTransferTypeField(context)
            "frequency" -> createFrequencyField(context, source, isRecurringTransfer)
            "instructions" -> createInstructionsField(context)
            "contributionYear" -> createContributionYearField(context)
            "startDate" -> createStartDateField(context, is3rdPartyTransfer)
            "schedule" -> createScheduleField(context, is3rdPartyTransfer)
            "isConsented" -> createConsentField(context, source)
            else -> return null
        }
        return prompt
    }

    /**
     * Allowed pairs are: an on-us source to a bank target not flagged isOnUsBank, such a bank
     * source to an on-us target, or on-us to on-us. Any other pair with both accounts set gets the
     * consent prompt.
     */
    fun isAllowedTransferPair(source: Account?, target: Account?): Boolean {
        return (source != null && target != null &&
                (source.isOnUs && target.isBank && !target.isOnUsBank ||
                        source.isBank && !source.isOnUsBank && target.isOnUs ||
                        source.isOnUs && target.isOnUs))
    }

    /**
     * Passing null frequency makes isSchedulable false, so the text uses today's date instead of a
     * start date.
     */
    fun getConsentDescription(context: Context?, source: Account?): String? {
        // Creates a message without the startDate and frequency
        return buildAuthorizationMessage(
            context,
            source,
            null,
            null
        )
    }

    /**
     * Builds a one-part options field with ids FULL and PARTIAL, defaulting to FULL.
     */
    fun createAcatTransferTypeField(context: Context?): FormField {
        val prompt = FormField()
        var formFieldPart: FormFieldPart
        prompt.label = TextFormatter.getString(ResourceIds.amount) ?: ""
        prompt.isRequired = true

        formFieldPart = FormFieldPart()
        formFieldPart.id = "acatTransferType"
        formFieldPart.type = "OPTIONS"
        formFieldPart.footer = TextFormatter.getString(ResourceIds.form_footer_advisor_outreach) ?: ""
        formFieldPart.placeholderValue = TextFormatter.getString(ResourceIds.select) ?: ""
        formFieldPart.validIds = listOf(
            "FULL",
            "PARTIAL"
        )
        // Display labels are matched to validIds by index. With a null context the label list is
        // empty.
        val validTransferInvestmentOptions: List<String> =
            context?.resources?.getStringArray(FormResourceIds.form_values_investment_amount)
                ?.let { it.toList() } ?: ArrayList()
        formFieldPart.validValues = (validTransferInvestmentOptions)
        formFieldPart.value = "FULL"
        formFieldPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_investment_amount)


        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * Builds a numeric text field for a dollar amount from 0 to 999999999 with two decimal places.
     * populatePrompts may copy presetAmount into its value.
     */
    fun createTransferAmountField(context: Context?): FormField {
        val prompt = FormField()
        val formFieldPart: FormFieldPart
        prompt.label = TextFormatter.getString(ResourceIds.amount) ?: ""
        prompt.isRequired = true

        formFieldPart = FormFieldPart()
        formFieldPart.id = "transferAmount"
        formFieldPart.type = "TEXT"
        formFieldPart.footer = TextFormatter.getString(ResourceIds.form_footer_cash_amount) ?: ""
        formFieldPart.placeholderValue = "\$"
        formFieldPart.characterSet = "NUMERIC"
        formFieldPart.minValue = 0.0
        formFieldPart.maxValue = 999999999.0
        formFieldPart.formatSymbol = "\$"
        formFieldPart.formatPrecision = 2
        formFieldPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_cash_amount)

        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * The prompt is marked required while its only part is marked optional.
     */
    fun createInstructionsField(context: Context?): FormField {
        val prompt = FormField()
        val formFieldPart: FormFieldPart
        prompt.label = TextFormatter.getString(ResourceIds.form_question_instructions) ?: ""
        prompt.isRequired = true

        formFieldPart = FormFieldPart()
        formFieldPart.id = "instructions"
        formFieldPart.type = "TEXT"
        formFieldPart.footer = TextFormatter.getString(ResourceIds.form_placeholder_instructions) ?: ""
        formFieldPart.isOptional = true

        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * Builds an options field with a placeholder and error message, but assigns no option list and
     * no value.
     */
    fun createContributionYearField(context: Context?): FormField {
        val prompt = FormField()
        val formFieldPart: FormFieldPart
        prompt.label = TextFormatter.getString(ResourceIds.form_question_contribution_year) ?: ""
        prompt.isRequired = true

        formFieldPart = FormFieldPart()
        formFieldPart.id = "contributionYear"
        formFieldPart.type = "OPTIONS"
        formFieldPart.placeholderValue = TextFormatter.getString(ResourceIds.select) ?: ""
        formFieldPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_contribution_year)

        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * Option order is ONE_TIME (non-recurring only, and preselected), WEEKLY (skipped for an on-us
     * source), MONTHLY, YEARLY. A null source still gets WEEKLY.
     */
    fun createFrequencyField(context: Context?, source: Account?, isRecurring: Boolean): FormField {
        val prompt = FormField()
        val formFieldPart: FormFieldPart
        prompt.label = TextFormatter.getString(ResourceIds.frequency) ?: ""
        prompt.isRequired = true

        formFieldPart = FormFieldPart()
        formFieldPart.id = "frequency"
        formFieldPart.type = "OPTIONS"
        formFieldPart.placeholderValue = TextFormatter.getString(ResourceIds.select) ?: ""
        formFieldPart.validIds = ArrayList<String>()
        if (!isRecurring) {
            formFieldPart.value = "ONE_TIME"
            formFieldPart.validIds.add("ONE_TIME")
        }
        if (source == null || !source.isOnUs) {
            // No weekly option when the source is an on-us account
            formFieldPart.validIds.add("WEEKLY")
        }
        formFieldPart.validIds.add("MONTHLY")
        formFieldPart.validIds.add("YEARLY")
        // Display labels are looked up from string resources using the prefix and each id, in the
        // same order as validIds.
        formFieldPart.validValues = TextFormatter.getStringsWithPrefix(context, "form_value_frequency_", formFieldPart.validIds, true)
        formFieldPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_frequency)

        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * Builds a required checkbox field whose value is the string "false". Its description starts
     * as the generic consent message until populatePrompts replaces it with a dated one.
     */
    fun createConsentField(context: Context?, account: Account?): FormField {
        val prompt = FormField()
        var formFieldPart: FormFieldPart
        prompt.isRequired = true
        prompt.displayCheckbox = true
        prompt.checkboxDescription = getConsentDescription(context, account)

        formFieldPart = FormFieldPart()
        formFieldPart.id = "isConsented"
        formFieldPart.type = "CHECKBOX"
        formFieldPart.value = "false"
        formFieldPart.errorMessage = TextFormatter.getString(ResourceIds.transfer_authorization_error)

        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * createPrompt passes is3rdPartyTransfer as isRecurring.
     */
    fun createScheduleField(context: Context?, isRecurring: Boolean): FormField {
        val prompt = FormField()
        val formFieldPart: FormFieldPart
        prompt.label = TextFormatter.getString(ResourceIds.form_question_start_day) ?: ""
        prompt.isRequired = isRecurring

        formFieldPart = FormFieldPart()
        formFieldPart.id = "schedule"
        formFieldPart.name = prompt.label
        formFieldPart.type = "OPTIONS"
        formFieldPart.placeholderValue = TextFormatter.getString(ResourceIds.select) ?: ""
        formFieldPart.validValues = DateUtils2.getDayOfWeekNames(false)
        // The ids are the uppercased day names, so index i in validIds and validValues is the same
        // day. populatePrompts relies on this pairing.
        formFieldPart.validIds = formFieldPart.validValues.map { it.uppercase(Locale.US) }
        formFieldPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_start_day)

        prompt.parts = arrayListOf(formFieldPart)

        return prompt
    }

    /**
     * Returns two entries: the current year and the next, as strings.
     */
    fun getYearOptions(): List<String> {
        val expiryYears = ArrayList<String>()

        val cal = DateUtils2.getCalendar(false)
        cal.time = DateUtils2.getCurrentDate()
        val startYear = cal.get(Calendar.YEAR)
        for (y in startYear..(startYear + 1)) {
            expiryYears.add(y.toString())
        }

        return expiryYears
    }

    /**
     * Stops at 28, so every listed day exists in every month.
     */
    fun getDaysOfMonth(): List<String> {
        val days = ArrayList<String>()

        val endValue = 28

        for (d in 1..endValue) {
            days.add(d.toString())
        }

        return days
    }

    /**
     * Builds three parts in the order month, day, year, which is the order hasStartDateParts
     * checks and populatePrompts expects. Defaults come from TransferRequests.minStartDate. Each
     * hint assignment overwrites the previous one.
     */
    fun createStartDateField(context: Context?, isRecurring: Boolean): FormField {
        val tentativeStartDate = TransferRequests.minStartDate
        val prompt = FormField()
        var formFieldPart: FormFieldPart
        if (context != null) {
            prompt.label = TextFormatter.getString(ResourceIds.start_date)
        }
        prompt.isRequired = isRecurring

        formFieldPart = FormFieldPart()
        formFieldPart.id = TransferInstruction.getStartDateMonthId()
        prompt.hint = TextFormatter.getString(ResourceIds.month) ?: ""
        formFieldPart.type = "OPTIONS"

        formFieldPart.validValues = DateUtils2.getMonthNames()
        formFieldPart.validIds = formFieldPart.validValues
        formFieldPart.value = DateUtils2.formatDateWithUtcFlag(tentativeStartDate, "MMMM", false)

        prompt.parts = arrayListOf(formFieldPart)

        formFieldPart = FormFieldPart()
        formFieldPart.id = TransferInstruction.getStartDateDayId()
        prompt.hint = TextFormatter.getString(ResourceIds.day) ?: ""
        formFieldPart.type = "OPTIONS"

        formFieldPart.validValues = getDaysOfMonth()
        formFieldPart.validIds = formFieldPart.validValues
        // If minStartDate falls on the 29th or later, the day is not in 1..28, so no day is
        // preselected.
        val tentativeDay = DateUtils2.formatDateWithUtcFlag(tentativeStartDate, "d", false)
        if (formFieldPart.validIds.contains(tentativeDay)) {
            // Default the day to the next start date, if it is still in our range of allowable days
            formFieldPart.value = tentativeDay
        }

        prompt.parts.add(formFieldPart)

        formFieldPart = FormFieldPart()
        formFieldPart.id = TransferInstruction.getStartDateYearId()
        prompt.hint = TextFormatter.getString(ResourceIds.year) ?: ""
        formFieldPart.type = "OPTIONS"

        formFieldPart.validValues = getYearOptions()
        formFieldPart.validIds = formFieldPart.validValues
        formFieldPart.value = DateUtils2.formatDateWithUtcFlag(tentativeStartDate, "yyyy", false)

        prompt.parts.add(formFieldPart)

        return prompt
    }

    /**
     * Returns true only for exactly three parts whose ids are, in order, the month, day and year
     * ids.
     */
    internal fun hasStartDateParts(prompt: FormField): Boolean {
        if (prompt.parts.size != 3) {
            return false
        }

        val ids = listOf(
            TransferInstruction.getStartDateMonthId(),
            TransferInstruction.getStartDateDayId(),
            TransferInstruction.getStartDateYearId()
        )
        ids.withIndex().forEach { (index, id) ->
            if (prompt.parts[index].id != id) {
                return false
            }
        }

        return true
    }

    /**
     * Returns "" when either context or source is null. Otherwise it picks one of four templates
     * by whether the source is isOnUsBank and whether the frequency is recurring, filled with the
     * current person's full name.
     */
    internal fun buildAuthorizationMessage(context: Context?, sourceAccount: Account?, frequency: String?, startDate: String?): String {
        if (context == null || sourceAccount == null) {
            return ""
        }
        val primaryPerson = PersonManager.getInstance().currentPerson
        val userFullName: String = primaryPerson.name.fullName()
        val prompt: String
        // A null, empty or ONE_TIME frequency counts as one-time. For example, "MONTHLY" is
        // schedulable and is inserted as "monthly".
        val isSchedulable = !TextUtils.isEmpty(frequency) && !frequency.equals("ONE_TIME")
        // Sources not flagged isOnUsBank use the _to_ templates; the rest use the _from_ templates
        // below.
        if (!sourceAccount.isOnUsBank) {
            prompt = if (isSchedulable) {
                String.format(
                    Locale.US,
                    TextFormatter.getString(ResourceIds.transfer_authorization_to_pcc_recurring_message)!!,
                    userFullName,
                    frequency?.lowercase(Locale.US),
                    startDate
                )
            } else {
                // The one-time templates take today's date in M/d/yyyy format instead of a start
                // date.
                String.format(
                    Locale.US,
                    TextFormatter.getString(ResourceIds.transfer_authorization_to_pcc_message)!!,
                    userFullName,
                    DateUtils2.formatNow("M/d/yyyy", false)
                )
            }
        } else {
            prompt = if (isSchedulable) {
                String.format(
                    Locale.US,
                    TextFormatter.getString(ResourceIds.transfer_authorization_from_pcc_recurring_message)!!,
                    userFullName,
                    frequency?.lowercase(Locale.US),
                    startDate
                )
            } else {
                String.format(
                    Locale.US,
                    TextFormatter.getString(ResourceIds.transfer_authorization_from_pcc_message)!!,
                    userFullName,
                    DateUtils2.formatNow("M/d/yyyy", false)
                )
            }
        }

        return prompt
    }

}
