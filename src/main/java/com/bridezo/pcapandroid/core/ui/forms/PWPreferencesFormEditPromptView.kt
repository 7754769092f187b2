/*
 * Builds the prompt row for preferences forms. It pads the row and inserts a standalone check box
 * just ahead of the input view. It fills the footer row with either tinted divider views or styled
 * footer text. Toggling the box rewrites the part's string value in its existing format and then
 * notifies the delegate. A footer text that follows that box gets start padding that lines it up
 * with the box label.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.helpers.CheckBoxFactory
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewTags
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCCompoundButton

class PWPreferencesFormEditPromptView(context: Context, formField: FormField) :
    FormEditPromptView(context, formField) {

    init {
        val baseUnit = Dimens.getBaseUnit(context)

        // Bottom padding is only half a unit, so the row sits tighter against what follows than on
        // its other sides.
        setPadding(baseUnit, baseUnit, baseUnit, Dimens.getHalfUnit(context))
    }
    override fun createFooterPart(
        context: Context,
        part: FormFieldPart,
        footerWeights: ArrayList<Int>,
    ) {
        val halfUnit = Dimens.getHalfUnit(context)

        // Parts with no footer text get a divider line instead; parts with text get a text view
        // sized by the next footer weight.
        if (TextUtils.isEmpty(part.footer)) {
            // A text footer already placed takes this part's width in its weight.
            if ((0 until footerView.childCount).any { footerView.getChildAt(it) is DefaultTextView }) return
            val lineView = View(context).apply {
                setBackgroundColor(ThemeColors.getSubtleTint())
                setPadding(halfUnit, 0, halfUnit, 0)
            }
            val params = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            footerView.addView(lineView, params)
        } else {
            // The child just before inputView is the slot where createStandaloneCheckBox inserts
            // its check box, so this finds that box when one was added.
            val inputIndex = indexOfChild(inputView) - 1
            val buttonParent = getChildAt(inputIndex)

            // Align the footer text with the check box label when it follows one
            val startPadding = if (buttonParent is PCCompoundButton) {
                val checkMarkWidth = ContextCompat.getDrawable(
                    context,
                    DrawableIds.checkmark_selector
                )?.intrinsicWidth ?: 0

                // Check mark width plus the button's and label's start padding gives the label's x
                // offset, minus the footer row's own start padding, since footerView here is still
                // the row property. Example: 24 + 8 + 4 - 8 = 28 pixels.
                checkMarkWidth + buttonParent.paddingLeft + buttonParent.label.paddingLeft -
                    footerView.paddingLeft
            } else {
                Dimens.getTripleUnit(context)
            }
            val footerView = DefaultTextView(context).apply {
                ViewTags.setTag(footerTagFrom(part), this)

                TextStyles.styleBodyAccent(this)

                if (!TextUtils.isEmpty(part.footerInfoString)) {
                    createFooterSpan(part, this)
                } else {
                    text = part.footer
                }

                gravity = Gravity.START or Gravity.TOP
                setPadding(startPadding, Dimens.getBaseUnit(context), halfUnit, 0)
            }

            val params =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, footerWeights.removeAt(0).toFloat())
            footerView?.let {
                this.footerView.addView(footerView, params)
            }
        }
    }

    override fun createStandaloneCheckBox(context: Context, part: FormFieldPart) {
        val checkBox = CheckBoxFactory.createCheckBox(
            context,
            prompt.label,
            part.isChecked
        ) { _, isChecked ->
            // Keep the value in the same format it already uses
            when (part.value) {
                "Y", "N" -> {
                    part.value = if (isChecked) {
                        "Y"
                    } else {
                        "N"
                    }
                }

                "true", "false" -> {
                    part.value = if (isChecked) {
                        "true"
                    } else {
                        "false"
                    }
                }

                "0", "1" -> {
                    part.value = if (isChecked) {
                        "1"
                    } else {
                        "0"
                    }
                }
            }

            // The delegate is told on every toggle, even when the value matched none of the
            // formats above and was left unchanged.
            delegate?.didEndEditing(this, part.id)
        }.apply {
            isEnabled = part.isEnabled
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            TextStyles.styleBodyAdaptiveAlt(label)

            val baseUnit = Dimens.getBaseUnit(context)
            setPadding(baseUnit, 0, baseUnit, 0)
        }

        // Inserting at inputView's index puts the box immediately before the input view, which is
        // the slot the footer code looks at.
        addView(checkBox, indexOfChild(inputView))
    }
}
