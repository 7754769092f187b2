/*
 * A selectable account row that places a balance at the top right and puts a form prompt under the
 * subtitle. The prompt is visible only while the row is checked. The init block lays out the
 * amount, form and checkbox. setData then places the title between the checkbox and the amount,
 * and setChecked keeps the form's visibility tied to the checked state.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListItem

class EPSelectAccountListItem(
    context: Context?,
    balance: Double?,
    formField: FormField,
    val viewModel: PCEPAccountSelectionViewModel,
) : SelectAccountsListItem(context) {
    val formView: FormEditPromptView
    val amountView: View

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val baseUnit = Dimens.getBaseUnit(getContext())
        setPadding(baseUnit, baseUnit, baseUnit, baseUnit)

        amountView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(ALIGN_PARENT_TOP)
            }
            setPadding(baseUnit / 2, 0, 0, 0)
            // A generated id is needed because setData anchors the title LEFT_OF this view.
            setId(View.generateViewId())
            // A null balance hides the amount. Otherwise it shows as currency with two decimals,
            // so 1234.5 has two fraction digits.
            visibility = if (balance == null) GONE else VISIBLE
            text = NumberFormatUtils.formatCurrency(
                balance ?: 0.0,
                true,
                false,
                2
            )
        }
        addView(amountView)

        titleLabel.setEllipsize()

        // The form aligns with the title's left edge and sits below the subtitle, so it lines up
        // under the account text rather than the checkbox.
        formView = FormEditPromptView(
            context, formField,
        ).apply {
            id = ViewHelper.generateId()
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_LEFT, titleLabel.id)
                addRule(RelativeLayout.BELOW, subtitleLabel.id)
            }
            // All callbacks are no-ops, and didPressNext returning false passes the next action on
            // unhandled.
            setDelegate(object : FormEditPromptView.FormEditPromptViewDelegate {
                // Doesn't care
                override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String) : Boolean {
                    return false
                }

                override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, characters: String?) { }

                override fun didClickButtonOption(formEditPromptView: FormEditPromptView, promptPartId: String) { }

                override fun didClickMultiOption(formEditPromptView: FormEditPromptView, promptPartId: String) { }

                override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) { }

                override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) { }
            })
            setPadding(0, baseUnit, 0, 0)
        }
        addView(formView)
        // The checkbox takes taps itself, which is where the adapter attaches its listener. The
        // row is made non-clickable so the whole row does not toggle.
        checkBox.apply {
            isClickable = true
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_LEFT)
                addRule(ALIGN_BOTTOM, subtitleLabel.id)
                addRule(ALIGN_PARENT_TOP)
                // alignWithParent makes the checkbox fall back to the parent's edges when the
                // subtitle anchor is gone.
                alignWithParent = true
            }
        }
        isClickable = false
    }

    override fun setData(title: String?, subtitle: String?) {
        super.setData(title, subtitle)
        // The title layout is replaced only for a non-null title. Sitting right of the checkbox
        // and left of the amount keeps long titles from running under the balance.
        if (title != null) {
            titleLabel.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RIGHT_OF, checkBox.id)
                addRule(LEFT_OF, amountView.id)
            }
        }
    }

    override fun setChecked(isChecked: Boolean) {
        super.setChecked(isChecked)
        // Visibility is read back after super, so the form hides or shows whenever the adapter
        // sets isChecked, including before the first tap.
        this.formView.visibility = if (this.isChecked()) VISIBLE else GONE
    }
}
