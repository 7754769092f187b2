/*
 * A radio card that can hold a caller-supplied view under the radio button, shown only while the
 * card is checked. bindInnerView lets the caller fill that view from each bound item.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData

@SuppressLint("ViewConstructor")
class PWRadioButtonCardListItemView(
    context: Context,
    val innerView: View? = null,
    val bindInnerView: (View?, CheckableData) -> Unit = { _, _ -> }
) : PWRadioButtonCardView(context) {
    init {
        innerView?.let {
            // The base initializer has already added the radio button to pContentView, so this
            // view goes in below it.
            pContentView.addView(it)
            it.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    override fun bind(component: CheckableData) {
        super.bind(component)
        // Runs after super.bind, so the caller's binder sees the model and the check state already
        // applied.
        bindInnerView(innerView, component)
        innerView?.let { it.visibility = if (isChecked) View.VISIBLE else View.GONE }
    }

    override fun onCheckChanged(checkable: CheckableData?) {
        super.onCheckChanged(checkable)
        innerView?.let {
            it.visibility = if (this@PWRadioButtonCardListItemView.isChecked) View.VISIBLE else View.GONE
        }
    }
}
