/*
 * Extends the radio-button card with a caption text appended to pContentView that is visible only
 * while the card is checked. bind creates the caption from MessageCardData.message, or removes it
 * when the message is null. onCheckChanged then keeps the caption's visibility in step with the
 * check state.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import com.bridezo.pcapandroid.core.ui.component.data.MessageCardData
import app.helpers.Dimens
import app.helpers.TextStyles

/**
 * Displays an inline message text view that will appear at the bottom when the radio button is selected
 */
class PWRadioButtonMessageCardView(context: Context) : PWRadioButtonCardView(context) {
    private var mMessageView: DefaultTextView? = null

    override fun onCheckChanged(checkable: CheckableData?) {
        super.onCheckChanged(checkable)

        mMessageView?.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    override fun bind(component: CheckableData) {
        super.bind(component)

        // Data of any other type keeps whatever caption the card already shows.
        if (component is MessageCardData) {
            component.message?.let {
                createInnerView(it)
            } ?: run {
                removeInnerView()
            }
        }
    }

    private fun createInnerView(sequence: CharSequence) {
        // Clears a caption from an earlier bind so a recycled card holds only one.
        removeInnerView()

        val messageView = DefaultTextView(context)
        TextStyles.styleSecondaryCaption(messageView)
        messageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            // The side margins use the triple unit and the top margin the double unit, so the
            // caption is inset further horizontally than vertically.
            it.leftMargin = Dimens.getTripleUnit(messageView.context)
            it.topMargin = Dimens.getDoubleUnit(messageView.context)
            it.rightMargin = Dimens.getTripleUnit(messageView.context)
        }
        // Initial visibility comes from the current state because onCheckChanged only fires on
        // later changes.
        messageView.visibility = if (isChecked) View.VISIBLE else View.GONE
        messageView.text = sequence
        mMessageView = messageView

        pContentView.addView(mMessageView)
    }

    private fun removeInnerView() {
        mMessageView?.let {
            pContentView.removeView(it)
        }
    }

}
