/*
 * Draws one close-account requirement as a horizontal row. The left column always holds the title.
 * When the requirement is unmet, that column also gets a "not met" line with an alert icon, and a
 * right column with either a button or a label is added. The two columns have equal weight, so
 * each takes half the width. Which control appears, and whether the right column exists, is
 * decided entirely by the bind method the caller picks and its isUnmet flag.
 */
package com.bridezo.pcapandroid.pwcash.ui.close

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.core.DrawableHelper
import app.helpers.ButtonStyler
import app.helpers.Dimens
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.getViewUnit
import app.helpers.viewUnit
import app.resource.drawable.DrawableIds
import app.resource.drawable.StringResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class PCBCashCloseAccountCheckView(context: Context) : LinearLayout(context) {

    private val titleTextView: DefaultTextView = DefaultTextView(context).apply {
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            bottomMargin = Dimens.getHalfUnit(context)
        }
    }

    /**
     * Built once with a slate-tinted alert icon beside the localized "not met" text; it is only
     * attached when a bind call reports the requirement as unmet.
     */
    private val errorTextView: DefaultTextView = DefaultTextView(context).apply {
        text = DrawableHelper.applyTint(
                ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_alert_error)),
                ThemeColors.getSlate()
        ).let { icon ->
            TextFormatter.buildIconLink(
                    context,
                    TextFormatter.getResourceString(StringResources.close_account_not_met),
                    "",
                    ThemeColors.getSlate(),
                    null,
                    icon
            )
        }
        setTextColor(ThemeColors.getSlate())
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    private val resolutionTextView: DefaultTextView = DefaultTextView(context).apply {
        // Given an id, though nothing in this row looks it up.
        id = ViewHelper.generateId()
        gravity = Gravity.END
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    private val resolutionButton: Button = Button(context).apply {
        // Styled with empty text, which bindWithButton replaces.
        ButtonStyler.setupButton(this, "")
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.END
        }
    }

    private val leftContainer: LinearLayout = LinearLayout(context).apply {
        id = ViewHelper.generateId()
        orientation = VERTICAL
        addView(titleTextView)
        // A width of 0 with weight 1 makes the width come from the weight, sharing the row equally
        // with the right column.
        layoutParams = LayoutParams(0, WRAP_CONTENT).apply {
            weight = 1f
            leftMargin = getViewUnit()
            rightMargin = getViewUnit()
        }
    }

    private val rightContainer: LinearLayout = LinearLayout(context).apply {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        // It fills the row's height and centers its child vertically, so the button or label lines
        // up with the middle of the left column.
        layoutParams = LayoutParams(0, MATCH_PARENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            weight = 1f
            rightMargin = getViewUnit()
            leftMargin = getViewUnit()
        }
    }

    init {
        orientation = HORIZONTAL
        setPadding(0, getViewUnit(), 0, getViewUnit())
        // Only the left column is attached here; the right column joins the row only when a bind
        // call sees an unmet requirement.
        addView(leftContainer)
    }

    /**
     * The text is set whatever isUnmet is, but the button is only placed in the row when isUnmet
     * is true.
     */
    fun bindWithButton(titleText: String, buttonText: String, isUnmet: Boolean, listener: View.OnClickListener) {
        titleTextView.text = titleText
        resolutionButton.text = buttonText
        if (isUnmet) {
            leftContainer.addView(errorTextView)
            rightContainer.addView(resolutionButton)
            addView(rightContainer)
        }
        // The listener is attached even when the requirement is met; in that case the button is
        // not shown, so it cannot be clicked.
        resolutionButton.setOnClickListener(listener)
    }

    /**
     * Same layout rule as bindWithButton, but the right column shows a text label with no click
     * action.
     */
    fun bindWithTextLabel(titleText: String, labelText: String, isUnmet: Boolean) {
        titleTextView.text = titleText
        resolutionTextView.text = labelText
        if (isUnmet) {
            leftContainer.addView(errorTextView)
            rightContainer.addView(resolutionTextView)
            addView(rightContainer)
        }
    }
}
