/*
 * Builds a highlighted vertical block that shows an action's summary text above a positive-style
 * button. The button's target comes from parsing the action's url. A tap is not handled by the
 * view itself. It goes to the supplied listener along with the action and the button's URI. The
 * padding fields are declared first because the child initializers below read them in declaration
 * order.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.messages.ActionButton
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection

import app.core.UriUtils
import app.helpers.ButtonUtils
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.ViewHelper

class ICActionView(context: Context, action: ZenvoNorSection.ZenvoNorAction, clickListener: ICActionViewClickListener) : LinearLayout(context) {
    val verticalInnerPadding = ViewHelper.getPaddingSize(context)
    val verticalOuterPadding = ViewHelper.getSpacing(context)
    val padding = Dimens.getBaseUnit(context)

    /**
     * The summary uses the inner padding above and the larger outer spacing below, which separates
     * it from the button.
     */
    val actionSummary = DefaultTextView(context).apply {
        text = action.summary
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(padding, verticalInnerPadding, padding, verticalOuterPadding)
        }
    }

    val actionButton: ActionButton = ActionButton(
            context,
            action.title,
            UriUtils.parseUri(action.url),
            0,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE).apply {
        // The button's current params are copied into LinearLayout params so margins can be set
        // while its width and height stay the same.
        layoutParams = LayoutParams(layoutParams).apply {
            setMargins(padding, 0, padding, verticalOuterPadding)
        }
        // A View holds only one click listener, so this replaces any listener the button already
        // had. The callback then decides what happens with the URI.
        setOnClickListener {
            clickListener.onActionViewClick(action, actionUri)
        }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(ColorPalette.getHighlightColor())

        addView(actionSummary)
        addView(actionButton)
    }

    interface ICActionViewClickListener {
        fun onActionViewClick(action: ZenvoNorSection.ZenvoNorAction, actionUri: Uri)
    }
}
