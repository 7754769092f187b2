/*
 * Extends the radio card with an optional alert view placed in the card's content column, shown
 * only while the card is checked. bind rebuilds or removes the alert from AlertCheckableData, and
 * check changes switch its visibility.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.data.AlertCheckableData
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import app.helpers.Dimens

@SuppressLint("ViewConstructor")
open class PWRadioButtonAlertCardView @JvmOverloads constructor(
    context: Context,
) : PWRadioButtonCardView(context) {
    private var mAlertView: PWAlertView? = null

    private fun createInnerView(alert: AlertModel) {
        // Removing the old alert first stops repeated binds from stacking alerts in the content
        // column.
        removeInnerView()
        mAlertView = createAlertView(alert)
        pContentView.addView(mAlertView)
    }

    private fun removeInnerView() {
        mAlertView?.let {
            pContentView.removeView(it)
        }
    }

    override fun bind(component: CheckableData) {
        super.bind(component)
        // Data that is not AlertCheckableData leaves any existing alert view in place, while a
        // null alert removes it.
        if (component is AlertCheckableData) {
            component.alert
                ?.let { createInnerView(it) }
                ?: run { removeInnerView() }
        }
    }

    /**
     * Open so that subclasses can build a different alert view. Its starting visibility follows
     * the check state at the moment it is created.
     */
    open fun createAlertView(alert: AlertModel): PWAlertView {
        return PWAlertView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = Dimens.getDoubleUnit(context)
                topMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
            visibility = if (isChecked) View.VISIBLE else View.GONE
            bind(alert)
        }
    }

    override fun onCheckChanged(checkable: CheckableData?) {
        // The base class updates the model, recolours the card and notifies its listener before
        // the alert's visibility is updated here.
        super.onCheckChanged(checkable)
        mAlertView?.let {
            it.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }
}
