/*
 * Extends the radio-button card so that a form-field prompt sits under the card's content and
 * shows only while the card is checked. bind builds the prompt when the bound data carries an
 * input field and removes it when the field is null. onCheckChanged then switches the prompt's
 * visibility to follow the check state. createFormEditPromptView is the hook through which a
 * subclass supplies its own prompt for the same field.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.component.data.PWRadioButtonInputCardData
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import app.helpers.Dimens

/**
 * Displays an inline data input option that will appear at the bottom when the radio button is selected
 */
open class PWRadioButtonInputCardView(context: Context) : PWRadioButtonCardView(context) {
    /**
     * Prompt currently added to pContentView; it stays null until a bound item carries an input
     * field.
     */
    private var mFormEditPromptView: FormEditPromptView? = null

    override fun onCheckChanged(checkable: CheckableData?) {
        super.onCheckChanged(checkable)

        // Reads isChecked after super has run, so the prompt follows the card's updated state;
        // GONE takes it out of layout so an unselected card shrinks back.
        mFormEditPromptView?.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    override fun bind(component: CheckableData) {
        super.bind(component)

        // Data of any other type leaves an existing prompt in place.
        if (component is PWRadioButtonInputCardData) {
            val input = component.input

            if (input != null) {
                createInnerView(input)
            } else {
                removeInnerView()
            }
        }
    }

    private fun createInnerView(field: FormField) {
        // Removing first keeps at most one prompt in pContentView when a recycled card is bound
        // again.
        removeInnerView()

        val formEditPromptView = createFormEditPromptView(context, field)
        // Padding is zeroed so that only the margins below set the prompt's inset.
        formEditPromptView.setPadding(0, 0, 0, 0)
        formEditPromptView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.leftMargin = Dimens.getDoubleUnit(formEditPromptView.context)
            it.topMargin = Dimens.getDoubleUnit(formEditPromptView.context)
            it.rightMargin = Dimens.getDoubleUnit(formEditPromptView.context)
        }
        // Visibility is taken from the current state here because onCheckChanged only reacts to
        // later changes.
        formEditPromptView.visibility = if (isChecked) View.VISIBLE else View.GONE
        mFormEditPromptView = formEditPromptView

        pContentView.addView(mFormEditPromptView)
    }

    /**
     * Allow subclasses to override this
     */
    open fun createFormEditPromptView(context: Context, formField: FormField): FormEditPromptView {
        return FormEditPromptView(context, formField)
    }

    private fun removeInnerView() {
        mFormEditPromptView?.let {
            pContentView.removeView(it)
        }
    }

}
