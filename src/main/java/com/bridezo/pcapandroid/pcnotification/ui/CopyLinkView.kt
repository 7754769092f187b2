/*
 * Shows a link beside a copy button in a bordered horizontal row. Tapping either the button or
 * anywhere else on the row copies the link to the clipboard as plain text, relabels the button as
 * copied, and then calls the caller's listener. The two click handlers repeat the same steps, so
 * any change to that sequence must be made in both.
 */
package com.bridezo.pcapandroid.pcnotification.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.TextStyles.styleSecondaryCaption
import com.bridezo.pcapandroid.core.ui.dpToPxInt
import notificationres.R

class CopyLinkView : LinearLayout {
    private val linkView: DefaultTextView
    private val copyView: Button

    constructor(context: Context, link: String, onClickListener: View.OnClickListener) : super(context) {
        linkView = DefaultTextView(context).also { linkView ->
            linkView.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
            linkView.text = link
            styleSecondaryCaption(linkView)
        }
        copyView = ButtonUtils.createDefaultResButton(context, TextFormatter.resolveStringRes(R.string.copy)).also { button ->
            button.setTextColor(BrandingHelper.getLogoRes())
            button.setOnClickListener {
                button.text = TextFormatter.getResourceString(R.string.copied)

                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText("link", link) //link for clipdata
                clipboard!!.setPrimaryClip(clip)

                // Inside this lambda, this is the CopyLinkView, so the caller's listener receives
                // the whole row and not the button.
                onClickListener.onClick(this)
            }
        }

        // orientation
        orientation = HORIZONTAL
        // The 1 dp value is converted to pixels before being passed as the last argument.
        background = RectDrawable(
                ThemeColors.getSubtleTint(),
                ColorPalette.secondaryColor,
                context.dpToPxInt(1).toFloat())
        gravity = Gravity.CENTER_VERTICAL
        // The same default padding is applied to all four sides.
        Dimens.getDefaultPadding(context).let { setPadding(it, it, it, it) }
        addView(linkView)
        addView(copyView)
        // This makes the whole row tappable with the same effect as the button: the button text
        // changes, the link is copied, and the listener gets this view.
        setOnClickListener {
            copyView.text = TextFormatter.getResourceString(R.string.copied)

            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("link", link) //link for clipdata
            clipboard!!.setPrimaryClip(clip)

            onClickListener.onClick(this)
        }
    }
}
