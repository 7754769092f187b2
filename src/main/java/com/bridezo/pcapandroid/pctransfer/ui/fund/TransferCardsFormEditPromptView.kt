/*
 * Builds the text shown on a card for a form field. When TransferPromptBuilder reports start-date
 * parts, the first three part values are joined into a "month day, year" string and reformatted to
 * numeric form. Any other field uses the base card model. The companion helper has no state, so
 * each call depends only on the field passed in.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.annotation.SuppressLint
import android.content.Context
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.CardsFormEditPromptView
import app.helpers.DateUtils2
import app.transfer.TransferPromptBuilder

@SuppressLint("ViewConstructor")
internal class TransferCardsFormEditPromptView(context: Context, prompt: FormField) :
    CardsFormEditPromptView(context, prompt) {

    override fun createMultiPromptPartModel(prompt: FormField): CardsPromptModel {
        return when {
            TransferPromptBuilder.hasStartDateParts(prompt) -> {
                getFormattedDatePromptModel(
                    prompt
                )
            }
            else -> super.createMultiPromptPartModel(prompt)
        }
    }

    companion object {
        private fun getFormattedDatePromptModel(field: FormField): CardsPromptModel {
            // Assumes at least three parts in month, day, year order. For example, "March" and "5"
            // become "March 5, " plus the year, which the reformat turns into "3/5/" plus the
            // year.
            val monthDayYearValues = field.parts[0].value + " " + field.parts[1].value + ", " +
                    field.parts[2].value
            val reformattedDate =
                DateUtils2.reformatDate(
                    monthDayYearValues,
                    "MMMM d, yyyy",
                    "M/d/yyyy",
                    DateUtils2.getDefaultTimeZoneId()
                )
            // A null result means the text did not parse, so the unformatted joined text is shown
            // rather than no value.
            return if (reformattedDate != null) {
                CardsPromptModel(field.label, reformattedDate)
            } else {
                CardsPromptModel(field.label, monthDayYearValues)
            }
        }
    }
}
