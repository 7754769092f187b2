/*
 * Turns a drop-down form part into a date picker prompt. The part's stored "yyyy-MM-dd" value
 * seeds a Calendar, and the input field shows that Calendar in a local display format. Tapping an
 * enabled field opens a DatePickerDialog that starts on the Calendar's date and is bounded by the
 * optional minimum and maximum dates. The chosen date comes back through onDateSet into
 * setDateText, which updates the Calendar, the text and the matching part value, then notifies the
 * delegate. mInputField and mCalendar are assigned only in createDateSelector, so
 * refreshPromptParts and the click path expect a drop-down part to have been created first.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.app.DatePickerDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import app.helpers.DateUtils2
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import java.util.Calendar
import java.util.Date

class PCDateSelectorFormEditPromptView(context: Context, formField: FormField) : FormEditPromptView(context, formField), DatePickerDialog.OnDateSetListener {

    /**
     * Found by the part's id tag; the same tag later picks which prompt part receives the picked
     * date.
     */
    private lateinit var mInputField: DefaultEditText
    private lateinit var mCalendar: Calendar
    /**
     * Applied to the picker in onClick; null leaves that side of the range open.
     */
    private var mMaximumDate: Date? = null
    private var mMinimumDate: Date? = null

    /**
     * The month is zero-based, as Calendar and DatePicker both use it, so 0 means January.
     */
    private fun setDateText(iYear: Int, iMonth: Int, iDate: Int) {
        mCalendar.set(Calendar.YEAR, iYear)
        mCalendar.set(Calendar.MONTH, iMonth)
        mCalendar.set(Calendar.DAY_OF_MONTH, iDate)

        mInputField.setText(DateUtils2.formatLocalDate(mCalendar.time))

        // The date is stored as "yyyy-MM-dd" only on the part whose id equals the field's tag; if
        // no part matches, only the displayed text changes and the delegate is not called.
        prompt.parts.firstOrNull { it.id == mInputField.tag }?.let {
            it.value = DateUtils2.formatDateWithUtcFlag(mCalendar.time, "yyyy-MM-dd", false)
            delegate?.didEndEditing(this, it.id)
        }
    }

    private fun setDateText(c: Calendar) {
        setDateText(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    }

    private fun onClick() {
        val year: Int = mCalendar.get(Calendar.YEAR)
        val month: Int = mCalendar.get(Calendar.MONTH)
        val day: Int = mCalendar.get(Calendar.DAY_OF_MONTH)

        val picker = DatePickerDialog(context, this, year, month, day)

        // DatePicker takes the bounds as epoch milliseconds, read from the Date values.
        mMinimumDate?.let {
            picker.datePicker.minDate = it.time
        }

        mMaximumDate?.let {
            picker.datePicker.maxDate = it.time
        }

        picker.show()
    }

    override fun onDateSet(datePicker: DatePicker, iYear: Int, iMonthOfYear: Int, iDayOfMonth: Int) {
        setDateText(iYear, iMonthOfYear, iDayOfMonth)
    }

    private fun createDateSelector(context: Context, part: FormFieldPart) {
        createOptionsSelector(context, part)

        // The view tagged with part.id must come from createOptionsSelector, and the cast fails if
        // it is not a DefaultEditText.
        mInputField = inputView.findViewWithTag<View>(part.id) as DefaultEditText

        // A null or empty value keeps the calendar from DateUtils2.getCalendar; setDateText below
        // then writes that date back to the part and calls didEndEditing while the view is still
        // being built.
        val c = DateUtils2.getCalendar(false)
        if (!part.value.isNullOrEmpty()) {
            c.setTime(DateUtils2.parseDateWithUtcFlag(part.value, "yyyy-MM-dd", false))
        }

        mCalendar = c
        this.setDateText(mCalendar)
        mInputField.setCompoundDrawables(null, null, null, null)

        if (part.isEnabled) {
            mInputField.setBackgroundResource(DrawableIds.spinner_selector)
            // Returning true consumes every touch, so the edit text's own touch handling never
            // runs; only ACTION_UP opens the picker, so one tap opens one dialog.
            mInputField.setOnTouchListener { _, evt ->
                if (evt.action == MotionEvent.ACTION_UP) {
                    onClick()
                }
                true
            }
        }
    }

    override fun createInputPart(context: Context, part: FormFieldPart): Boolean {
        // Only drop-down parts become date selectors; returning true tells the caller the part was
        // handled here.
        if (!part.isDropDown) {
            return super.createInputPart(context, part)
        }

        createDateSelector(context, part)
        return true
    }

    override fun refreshPromptParts(formField: FormField) {
        super.refreshPromptParts(formField)
        // Re-reads mCalendar from the refreshed part value, then reapplies the local display
        // format after the base refresh.
        val value = formField.parts.firstOrNull { it.id == mInputField.tag }?.value
        // An empty refreshed value keeps the previous date, and unlike setDateText this path
        // neither writes the part nor notifies the delegate.
        if (!value.isNullOrEmpty()) {
            mCalendar.setTime(DateUtils2.parseDateWithUtcFlag(value, "yyyy-MM-dd", false))
        }
        mInputField.setText(DateUtils2.formatLocalDate(mCalendar.time))
    }

    /**
     * The bound takes effect only on the next dialog opened, and nothing checks it against the
     * minimum.
     */
    fun setMaximumDate(maximumDate: Date) {
        mMaximumDate = maximumDate
    }

    fun setMinimumDate(minimumDate: Date) {
        mMinimumDate = minimumDate
    }
}
