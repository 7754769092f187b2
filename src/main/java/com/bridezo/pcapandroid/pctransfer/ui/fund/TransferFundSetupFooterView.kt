package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.content.Context
import android.widget.LinearLayout
import app.helpers.AppLauncher
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.resources.ResourceIds

/**
 * Bottom of the transfer setup list: the continue button, which runs confirmationDelegate, and
 * one more button that runs recurringTransferDelegate. That button lists the recurring transfers
 * when showRecurringTransferButton is set, else cancels the recurring transfer being edited when
 * showCancelButton is set; with neither it is left out.
 */
class TransferFundSetupFooterView(
    context: Context?,
    val showRecurringTransferButton: Boolean,
    val showCancelButton: Boolean,
    val confirmationDelegate: () -> Unit,
    val recurringTransferDelegate: () -> Unit
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val margin = Dimens.getMargin(getContext())
        setPadding(margin, margin, margin, margin)
        addView(ButtonUtils.createTypedButton(getContext(), ResourceIds.btn_continue,
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, false).apply {
            setOnClickListener { confirmationDelegate() }
        })
        val secondLabel = when {
            showRecurringTransferButton ->
                if (AppLauncher.isBrideZoBuild()) ResourceIds.recurring_transfers else ResourceIds.recurring_requests
            showCancelButton -> ResourceIds.cancel_this_recurring_transfer_title
            else -> 0
        }
        if (secondLabel != 0) {
            addView(ButtonUtils.createTypedButton(getContext(), secondLabel,
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, false).apply {
                setOnClickListener { recurringTransferDelegate() }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = margin })
        }
    }
}
