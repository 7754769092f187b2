/*
 * A horizontal row with a checkbox and, when the bound data is notification data with a form
 * field, an edit prompt beside it. Every checked change on the checkbox goes through
 * onCheckChanged, which writes the new state into the bound model and then calls the optional
 * external listener with it. bind sets the checkbox from the model without calling the external
 * listener. setChecked and toggle do call it.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.data.PWNotificationCheckboxData
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.widget.PCCompoundButton
import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import app.helpers.CheckBoxFactory

class PWNotificationCheckboxView(context: Context):
        LinearLayout(context),
        CheckableCardView {
    private val mCheckbox: PCCompoundButton
    var model: CheckableData? = null
        private set
    private var mPromptView: FormEditPromptView? = null
    private var onCheckChangedListener: ((model: CheckableData?) -> Unit)? = null

    fun getOnCheckChangedListener(): ((model: CheckableData?) -> Unit)? = onCheckChangedListener

    /**
     * The model is updated before the listener runs, so the listener already sees the new
     * isChecked. When no model has been bound, the listener receives null.
     */
    private fun onCheckChanged(button: CompoundButton, selected: Boolean) {
        model?.let { it.isChecked = selected }
        onCheckChangedListener?.invoke(model)
    }

    private fun setCheckedWithoutNotifyingListener(checked: Boolean) {
        val prevListenerFunction = onCheckChangedListener

        // With the field cleared during the assignment, onCheckChanged still updates the model but
        // skips the external listener. The listener is put back right afterwards.
        onCheckChangedListener = null
        mCheckbox.isChecked = checked
        onCheckChangedListener = prevListenerFunction
    }

    override fun bind(component: CheckableData) {
        model = component
        if (mPromptView != null) {
            // Removes the prompt added by an earlier bind, so rebinding does not stack prompts in
            // the row.
            removeView(mPromptView)
        }
        (component as? PWNotificationCheckboxData)?.formField?.let {
            mPromptView = FormEditPromptView(context, it).apply {
                setPadding(0, 0, 0, 0)
                // Zero width with weight 1 gives the prompt all the width left over after the
                // checkbox.
                layoutParams = LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1.0f
                )
            }.also { addView(it) }
        }
        setCheckedWithoutNotifyingListener(component.isChecked)
    }

    override fun isChecked(): Boolean {
        return mCheckbox.isChecked
    }

    override fun setChecked(checked: Boolean) {
        mCheckbox.isChecked = checked
    }

    override fun setOnCheckChangedListener(listener: ((data: CheckableData?) -> Unit)?) {
        onCheckChangedListener = listener
    }

    override fun toggle() {
        mCheckbox.isChecked = !mCheckbox.isChecked
    }

    init {
        mCheckbox = CheckBoxFactory.createCheckBox(context).apply {
            layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
            label.setPadding(0, 0, 0, 0)
            // This routes every change through onCheckChanged, including changes made by
            // setChecked, toggle and bind.
            setOnCheckedChangeListener { button, selected -> onCheckChanged(button, selected) }
        }
        orientation = HORIZONTAL
        addView(mCheckbox)
    }
}
