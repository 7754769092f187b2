/*
 * Builds the FormField lists the sign-up screens show, checks the date answers in them and turns
 * entered values into a nested request body. Some builders start from a Person prompt and
 * overwrite its labels with strings fetched through text. Others assemble objects with the private
 * part, field and options helpers, which make new objects on every call. Both date checks go
 * through dateError, which returns Unit for a rejected date; each public check turns that into its
 * own message. payloadFrom needs no prompts, only a map of dotted keys to values.
 */
package app.model

import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.profile.model.AccountSummary2
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.person.Address
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.model.person.Person.PersonUpdateSource
import java.util.Calendar

/**
 * The prompts of the Empower sign-up forms (OTS identity proofing and NPDI registration), the
 * yes/no answers their choice cards keep, and the checks and payload built from their values.
 */
object OfficerChoice {

    /** The answer of a yes/no choice card; CHOICE_NONE until one is picked. */
    enum class OfficerChoiceValue { CHOICE_NONE, CHOICE_YES, CHOICE_NO }

    /**
     * Lowest accepted age in whole years: validateBirthday turns away an age of 17 and accepts 18.
     */
    private const val MIN_AGE = 18

    /**
     * Builds one input part with no auto-capitalization. Numeric parts get the numeric character
     * set and format precision 0. A length of 0 leaves that limit unset, so part("code", numeric =
     * true, minLength = 4, maxLength = 8) takes 4 to 8 digits, while part("password") sets no
     * limit.
     */
    private fun part(id: String, name: String = "", type: String = FormFieldPart.Type.TEXT,
                     numeric: Boolean = false, minLength: Int = 0, maxLength: Int = 0) =
        FormFieldPart().apply {
            this.id = id
            this.name = name
            this.type = type
            characterSet = if (numeric) FormFieldPart.CharacterSet.NUMERIC else FormFieldPart.CharacterSet.ALPHANUMERIC
            if (numeric) formatPrecision = 0
            autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE
            if (minLength > 0) setMinLength(minLength)
            if (maxLength > 0) setMaxLength(maxLength)
        }

    /**
     * Wraps any number of parts in one field that is required unless asked otherwise; headerPrompt
     * passes no parts and required = false to get a field that only carries text.
     */
    private fun field(label: String, vararg parts: FormFieldPart, required: Boolean = true) = FormField().apply {
        this.label = label
        isRequired = required
        this.parts.addAll(parts)
    }

    private fun text(id: Int) = TextFormatter.getString(id)

    /**
     * One options field with a single part. The ids and values lists are matched by index, so the
     * value at position i is shown for the id at position i. Both lists are copied, so later
     * changes to the caller's lists do not reach the part.
     */
    private fun options(id: String, label: String, ids: List<String>, values: List<String>) =
        field(label, part(id, label, FormFieldPart.Type.OPTIONS).apply {
            validIds = ArrayList(ids)
            validValues = ArrayList(values)
            placeholderValue = TextFormatter.getString(StringResources.select)
        })

    // region OTS identity proofing

    fun getNameFields(): List<FormField> = Person.getNamePrompts(null, PersonUpdateSource.NONE)

    /** Mailing address lines, city, state and zip; the country prompt only when asked for. */
    fun getAddressFields(showCountry: Boolean): List<FormField> =
        Person().getAddressPrompts(null, true, showCountry, false).also {
            // first throws NoSuchElementException when no field's first part id ends with the
            // suffix, so this expects address1, address2 and city fields; matching only the end of
            // the id allows a prefix before it.
            it.first { f -> f.parts[0].id.endsWith("address1") }.label = text(StringResources.ots_open_account_form_address1)
            it.first { f -> f.parts[0].id.endsWith("address2") }.label = text(StringResources.ots_open_account_form_address2)
            it.first { f -> f.parts[0].id.endsWith("city") }.label = text(StringResources.ots_open_account_form_city)
            // The last field is taken as the line holding state and zip; firstOrNull leaves a last
            // line without a state part untouched instead of throwing, and the last part of that
            // line always gets the zip label.
            it.last().parts.firstOrNull { p -> p.id.endsWith("state") }?.apply {
                name = text(StringResources.ots_open_account_form_state)
                placeholderValue = text(StringResources.ots_open_account_form_state_hint)
            }
            it.last().parts.last().name = text(StringResources.ots_open_account_form_zip)
        }

    fun getSsnField(): FormField = field(text(StringResources.ots_open_account_form_ssn), Person.getSSNFormFieldPart(null))

    fun getBirthdayField(): FormField = Person.getDOBPrompt(null, true).apply {
        label = text(StringResources.ots_open_account_form_dob)
        isRequired = true
    }

    /**
     * Exactly 10 digits, since the minimum and maximum length are both 10.
     */
    fun phoneField(): FormField = field(text(StringResources.ots_id_proof_phone_phone_number),
        part(Person.PHONE, numeric = true, minLength = 10, maxLength = 10))

    fun verificationCodeField(): FormField = field(text(StringResources.ots_id_proof_code_code),
        part("code", numeric = true, minLength = 4, maxLength = 8))

    /**
     * Username of 6 to 64 characters, email with no length limit, and a phone of exactly 10 digits
     * as in phoneField.
     */
    fun contactFields(): List<FormField> = listOf(
        field(text(StringResources.ots_id_proof_found_username), part("username", minLength = 6, maxLength = 64)),
        field(text(StringResources.ots_id_proof_found_email), part(Person.EMAIL_ADDRESS)),
        field(text(StringResources.ots_id_proof_found_phone), part(Person.PHONE, numeric = true, minLength = 10, maxLength = 10)),
    )

    fun passwordFields(): List<FormField> = listOf(
        field(text(StringResources.ots_id_proof_found_password), part("password", type = FormFieldPart.Type.PASSWORD)),
        field(text(StringResources.ots_id_proof_found_confirm_password), part("confirm_password", type = FormFieldPart.Type.PASSWORD)),
    )

    // endregion

    // region registration: personal info

    fun getBasicInfoPrompts(): List<FormField> = getNameFields()

    /**
     * The same required birthday field as the OTS flow, relabelled with the registration question.
     */
    fun getExtraInfoPrompts(): List<FormField> = listOf(getBirthdayField().apply {
        label = TextFormatter.getString(StringResources.form_question_dob)
    })

    /** The first part is the employment status; its choices are the registration options' tags. */
    fun getEmploymentPrompts(): List<FormField> = listOf(
        options("employmentStatus", text(StringResources.form_question_employmentstatus), emptyList(), emptyList()))

    fun getAdditionalInfoPrompts(): List<FormField> = listOf(
        field(text(StringResources.form_question_income), part("income", numeric = true, maxLength = 12).apply { formatSymbol = "$" }))

    /** The first part lists the registration options' liabilities. */
    fun getLiabilityPrompts(): List<FormField> = listOf(
        options("liability", text(StringResources.form_question_networth), emptyList(), emptyList()))

    /** A missing or impossible date, or an age under 18, gives the error to show; else null. */
    fun validateBirthday(prompt: FormField): String? = dateError(prompt, "birthday") { year, month, day ->
        DateUtils2.getAgeYears(year, month, day).let { it < 0 || it < MIN_AGE }
    }?.let { TextFormatter.getString(StringResources.form_error_dob) }

    // endregion

    // region registration: employment

    fun basePrompts(): List<FormField> = listOf(
        Person.getDatePrompt("hire_date", null, true, null, true).apply {
            // hireDateError reads parts under the same "hire_date" prefix that is passed to
            // getDatePrompt here.
            label = text(StringResources.reg_employment_info_hire_date)
            isRequired = true
        },
        field(text(StringResources.reg_employment_info_income), part("income", numeric = true, maxLength = 12).apply { formatSymbol = "$" }),
    )

    fun headerPrompt(): FormField = field(text(StringResources.reg_employment_info_header_title), required = false).apply {
        informationalText = text(StringResources.reg_employment_info_header_text)
    }

    fun dependentPrompts(links: List<AccountSummary2.AccountLink>?): List<FormField> = listOf(divisionPrompt(links))

    /** A hire date that is not a real date or lies in the future gives the error to show; else null. */
    fun hireDateError(prompt: FormField): String? = dateError(prompt, "hire_date") { year, month, day ->
        val hired = Calendar.getInstance().apply { clear(); set(year.toInt(), month.toInt() - 1, day.toInt()) }
        // clear() leaves the hire date at midnight, and it is compared with the current moment, so
        // today's date passes and tomorrow's fails. The toInt() calls cannot throw because
        // dateError has already parsed all three strings.
        hired.after(Calendar.getInstance())
    }?.let { TextFormatter.getFormattedString(StringResources.form_error_pattern, text(StringResources.reg_employment_info_hire_date)) }

    /**
     * Returns Unit to mean reject and null to mean pass, so each caller chains ?.let to swap Unit
     * for its message. The common checks run first, so rejects only sees real dates, still as raw
     * strings.
     */
    private fun dateError(prompt: FormField, prefix: String, rejects: (String, String, String) -> Boolean): Unit? {
        // Maps part id to value, with null read as empty; on repeated ids the last part wins. A
        // missing year, month or day part reads as empty and fails the parse below.
        val values = prompt.parts.associate { it.id to it.value.orEmpty() }
        val year = values["$prefix.year"].orEmpty()
        val month = values["$prefix.month"].orEmpty()
        val day = values["$prefix.day"].orEmpty()
        val y = year.toIntOrNull(); val m = month.toIntOrNull(); val d = day.toIntOrNull()
        // Parts that do not parse, or that fall outside month 1 to 12 or day 1 to 31, are rejected
        // before any date is built, e.g. month 13 or day 0.
        if (y == null || m == null || d == null || m !in 1..12 || d !in 1..31) return Unit
        // Non-lenient, so a date that does not exist is not rolled over into the next month.
        val date = Calendar.getInstance().apply { isLenient = false; clear(); set(y, m - 1, d) }
        // The non-lenient check fires when the time is computed: day 30 of month 2 throws there
        // and counts as a rejection, while day 29 of month 2 passes only in a leap year.
        if (runCatching { date.timeInMillis }.isFailure) return Unit
        return if (rejects(year, month, day)) Unit else null
    }

    // endregion

    // region registration: mailing address and agency

    /** Mailing address with its country; US and Canada addresses also take a state. */
    fun countryPrompts(isCountrySupported: Boolean): List<FormField> {
        // With a supported country the prompts are built from a blank address whose country is US;
        // otherwise no address is passed.
        val address = if (isCountrySupported) Address().apply { country = "US" } else null
        return Person().getAddressPrompts(address, true, true, false).also {
            // Only the address2 label changes; first throws if no field's first part id ends with
            // address2.
            it.first { f -> f.parts[0].id.endsWith("address2") }.label = text(StringResources.reg_address_info_address2)
        }
    }

    /**
     * Choice ids come from each item's value and the shown text from its label; a null list gives
     * a field with no choices.
     */
    fun labelPrompts(accounts: List<AccountSummary2.LabelValue>?): FormField =
        options("accountType", text(StringResources.reg_address_info_section_header),
            accounts.orEmpty().map { it.value }, accounts.orEmpty().map { it.label })

    /**
     * Division ids are the links' account ids and the shown text is their account names; null
     * links give a field with no choices.
     */
    private fun divisionPrompt(links: List<AccountSummary2.AccountLink>?): FormField =
        options("division", text(StringResources.reg_employment_info_division),
            links.orEmpty().map { it.accountId }, links.orEmpty().map { it.accountName })

    /** Fields of the "yes, I work for a state agency" answer. */
    fun agencyPrompts(links: List<AccountSummary2.AccountLink>?): List<FormField> = listOf(
        field(text(StringResources.reg_address_info_agency_yes_employee_id), part("employee_id", maxLength = 20)),
        field(text(StringResources.reg_address_info_agency_yes_employee_rcd), part("employee_rcd", numeric = true, maxLength = 3)),
        field(text(StringResources.reg_address_info_agency_yes_pay_group_id), part("pay_group_id", maxLength = 10)),
        divisionPrompt(links),
    )

    /** Fields of the "no" answer. */
    fun otherPrompts(links: List<AccountSummary2.AccountLink>?): List<FormField> = listOf(
        field(text(StringResources.reg_address_info_agency_no_employer_name), part("employer_name", minLength = 1, maxLength = 64)),
        divisionPrompt(links),
    )

    /**
     * The form values as the request body: "a.b" keys become nested objects ({"a": {"b": …}}),
     * empty values are left out.
     */
    fun payloadFrom(values: Map<String, String?>): Map<String, Any> {
        // Each key is split on dots, and every segment but the last picks or creates a nested map:
        // {"a.b": "x", "a.c": "y", "d": ""} gives {"a": {"b": "x", "c": "y"}}, with d dropped as
        // empty.
        val payload = mutableMapOf<String, Any>()
        for ((key, value) in values) {
            if (value.isNullOrEmpty()) continue
            val path = key.split('.')
            var node = payload
            for (name in path.dropLast(1)) {
                // getOrPut reuses the map that an earlier key with the same prefix created. If
                // that name already holds a string, the cast gives null and break stops
                // descending, so the value is stored in the map reached so far.
                @Suppress("UNCHECKED_CAST")
                node = node.getOrPut(name) { mutableMapOf<String, Any>() } as? MutableMap<String, Any> ?: break
            }
            node[path.last()] = value
        }
        return payload
    }

    // endregion

    // region registration: contact info and credentials

    fun emailPrompt(): FormField = Person.getEmailPrompt(null, true).apply {
        label = text(StringResources.reg_contact_info_email)
    }

    fun phonePrompt(): FormField = Person.getInternationalPhonePrompt(null).apply {
        label = text(StringResources.reg_contact_info_phone)
    }

    /**
     * Username without the 6 to 64 length limits of contactFields, followed by the password pair.
     */
    fun defaultPrompt(): List<FormField> = listOf(
        field(text(StringResources.ots_id_proof_found_username), part("username")),
        field(text(StringResources.ots_id_proof_found_password), part("password", type = FormFieldPart.Type.PASSWORD)),
        field(text(StringResources.ots_id_proof_found_confirm_password), part("confirm_password", type = FormFieldPart.Type.PASSWORD)),
    )

    // endregion
}
