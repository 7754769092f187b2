/*
 * Hosts a PWDatePickerDialog in a DialogFragment and keeps the picked date, the bounds and the
 * result listener in PWDatePickerViewModel so they survive recreation. The values passed in are
 * copied into the view model on the first creation only. Each tap in the dialog writes into the
 * view model's calendar. Confirming reports the date to the stored listener and closes the dialog.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.helpers.DateUtils2
import java.util.Calendar
import java.util.Date

class PWDatePickerFragment : DialogFragment {
    private val mViewModel: PWDatePickerViewModel by viewModels()

    private var calendar: Calendar
    private var minDate: Date
    private var maxDate: Date
    private var listener: PWDatePickerView.PWOnDateChangedListener? = null

    /**
     * A recreated fragment is built through this constructor, so the fields start from
     * DateUtils2.getCalendar(false) with both bounds equal to that calendar's time.
     */
    constructor() {
        calendar = DateUtils2.getCalendar(false)
        minDate = calendar.time
        maxDate = calendar.time
    }

    /**
     * This first runs the no-arg constructor and then overwrites its defaults, so the calendar
     * object is the one created there with only its time changed.
     */
    constructor(
        date: Date,
        minDate: Date,
        maxDate: Date,
        listener: PWDatePickerView.PWOnDateChangedListener,
    ) : this() {
        this.calendar.time = date
        this.minDate = minDate
        this.maxDate = maxDate
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // set initial values in viewModel
        if (savedInstanceState == null) {
            mViewModel.calendar = calendar
            mViewModel.minDate = minDate
            mViewModel.maxDate = maxDate
            mViewModel.listener = listener
        }

        // Reset and selected dates both come from the view model's calendar, so after recreation
        // the dialog reopens on the last tapped day.
        val configuration = PWDatePickerConfiguration(
            minimumDate = mViewModel.minDate,
            maximumDate = mViewModel.maxDate,
            resetDate = mViewModel.calendar.time,
            selectedDate = mViewModel.calendar.time,
        )

        return PWDatePickerDialog(
            context = requireContext(),
            configuration = configuration,
            dateSelectedListener = onDateChangedListener,
            confirmListener = onConfirmListener,
            dismissListener = onCloseListener
        )
    }

    /**
     * This mutates the view model's Calendar in place; on a fresh start that is the same instance
     * as this fragment's calendar field.
     */
    private val onDateChangedListener = PWDatePickerView.PWOnDateChangedListener { year, month, day ->
        mViewModel.calendar.set(Calendar.YEAR, year)
        mViewModel.calendar.set(Calendar.MONTH, month)
        mViewModel.calendar.set(Calendar.DAY_OF_MONTH, day)
    }

    /**
     * The confirmed date comes from the dialog, not from the stored calendar; the fragment closes
     * even when no listener is set.
     */
    private val onConfirmListener = PWDatePickerView.PWOnDateChangedListener { year, month, day ->
        mViewModel.listener?.onDateChanged(year, month, day)
        dismiss()
    }

    private val onCloseListener = { dismiss() }
}
