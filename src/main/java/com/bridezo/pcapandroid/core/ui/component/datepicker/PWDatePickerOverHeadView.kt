/*
 * Shows the dialog's fixed title above a large label with the chosen date. bind formats the
 * configuration's selectedDate, or resetDate when none is selected, using selectedDateFormat.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.content.Context
import android.widget.LinearLayout
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.getViewTripleUnit
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarHeaderConfiguration
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class PWDatePickerOverHeadView(context: Context) : LinearLayout(context) {
    private val mDateLabel: DefaultTextView

    init {
        this.mDateLabel = DefaultTextView(context)
        TextStyles.styleDisplay(mDateLabel)
        mDateLabel.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { topMargin = this@PWDatePickerOverHeadView.mDateLabel.getViewTripleUnit() }

        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        val textView = DefaultTextView(context)
        textView.text = TextFormatter.getString(ResourceIds.date_picker_dialog_title)
        TextStyles.styleBodyLargeBoldRowThird(textView)

        addView(textView)
        addView(mDateLabel)
    }

    fun bind(config: PWCalendarHeaderConfiguration) {
        // When selectedDate is null the label falls back to resetDate, in the same
        // selectedDateFormat, so it always shows some date.
        val selectedText = config.selectedDate?.let {
            DateUtils2.formatDateWithUtcFlag(
                it,
                config.selectedDateFormat,
                false
            )
        } ?: run {
            DateUtils2.formatDateWithUtcFlag(
                config.resetDate,
                config.selectedDateFormat,
                false
            )
        }
        mDateLabel.text = selectedText
    }
}
