/*
 * Wraps a PWDatePickerView in an AlertDialog. The view is built, bound to the configuration and
 * given its three listeners during construction, then installed as the dialog's content.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog

class PWDatePickerDialog(
    context: Context,
    configuration: PWDatePickerConfiguration,
    dateSelectedListener: PWDatePickerView.PWOnDateChangedListener?,
    confirmListener: PWDatePickerView.PWOnDateChangedListener?,
    dismissListener: (() -> Unit)? = null
) : AlertDialog(context) {
    private val mDatePickerView: PWDatePickerView = run {
        PWDatePickerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            bind(configuration)
            this.confirmListener = confirmListener
            this.dismissListener = dismissListener
            this.dateSelectedListener = dateSelectedListener
        }
    }

    init {
        // The property initializer above runs before this init block, so the bound view already
        // exists when it is set.
        setView(mDatePickerView)
    }
}
