/*
 * Context prompt for a transaction category rule that puts an apply-to-past checkbox above the
 * action buttons. The checkbox and a hidden action with index 2 are added before the parent builds
 * the list's buttons. The checkbox listener then shows, hides or disables buttons by action index.
 * setupUI re-sets the summary with bold-asterisk formatting for category-rule prompts.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.setPaddingTop
import com.bridezo.pcapandroid.core.ui.messages.ActionButton
import com.bridezo.pcapandroid.core.ui.widget.PCCheckBox
import app.resources.ResourceIds
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewTags
import app.helpers.getViewUnit
import app.helpers.getViewTripleUnit

class PWTransactionCategoryRuleContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) : ContextPromptView(context, contextPrompt, buttonListener) {

    override fun setActionButtons(list: List<String>) {
        var checkBox = PCCheckBox(
            context, false, TextFormatter.getString(ResourceIds.transaction_category_rule_apply_past_checkbox))
        TextStyles.styleCaptionOrBody(checkBox.label)
        var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // One view unit above the checkbox and three below set it apart from the buttons.
        layoutParams.setMargins(0, getViewUnit(this), 0, getViewTripleUnit(this))

        actionsLayout.addView(checkBox, layoutParams)
        // Top padding is dropped so the checkbox's own top margin sets the gap.
        actionsLayout.setPaddingTop(0)

        var yesButton = addAction(TextFormatter.getString(ResourceIds.transaction_category_rule_button_yes), null, 2,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, mDelegate)
        ViewTags.setTag("ContextPromptButton2", yesButton)
        // Hidden at first, which matches the listener's unchecked state.
        yesButton.visibility = View.GONE

        var yesLayoutParams = yesButton.layoutParams as LinearLayout.LayoutParams
        yesLayoutParams.setMargins(0, 0, 0, 0)
        yesButton.layoutParams = yesLayoutParams

        // Called last, after the checkbox and the index-2 action are in place.
        super.setActionButtons(list)

        // Walks every child and skips views that are not ActionButtons, such as the checkbox.
        // Example: checking the box hides index 0, shows index 2 and disables index 1, and
        // unchecking reverses all three.
        checkBox.setOnCheckedChangeListener() { checkBox, isChecked ->
            for (i in 0..(actionsLayout.getChildCount() - 1) ) {
                if (actionsLayout.getChildAt(i) is ActionButton) {
                    var actionButton = actionsLayout.getChildAt(i) as ActionButton
                    if (actionButton.actionIndex == 0) {
                        if (isChecked) {
                            actionButton.visibility = View.GONE
                        } else {
                            actionButton.visibility = View.VISIBLE
                        }
                    } else if (actionButton.actionIndex == 2) {
                        if (isChecked) {
                            actionButton.visibility = View.VISIBLE
                        } else {
                            actionButton.visibility = View.GONE
                        }
                    } else if (actionButton.actionIndex == 1) {
                        actionButton.isEnabled = !isChecked
                    }
                }
            }
        }
    }

    override fun setupUI() {
        super.setupUI()

        // Does nothing when the prompt is another type.
        categoryRuleContextPrompt?.apply {
            setSummary(TextFormatter.boldAsteriskText(summary))
        }
    }

    /**
     * Safe cast of mContextPrompt, recomputed on each read and null for other prompt types.
     */
    private val categoryRuleContextPrompt: PWTransactionCategoryRuleContextPrompt?
    get() = mContextPrompt as? PWTransactionCategoryRuleContextPrompt
}
