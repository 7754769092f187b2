/*
 * Lays out up to four header texts in a RelativeLayout: a title at top left, a value at top right,
 * and two subtitles below. The title stretches up to the top-right view and is cut with an
 * ellipsis. Callers fill the slots with setHeaderTextView, which shows or hides a slot and can add
 * an asterisk with a tappable info link, or with setHeaderTextViewLegend, which puts a colored
 * square before the text.
 */
package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable

open class ChartHeaderView(context: Context): RelativeLayout(context) {
    val mPadding = Dimens.getBaseUnit(context)

    /**
     * Created first because the other views' layout rules refer to its generated id.
     */
    val topRightTextView: DefaultTextView = DefaultTextView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        gravity = Gravity.END
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        setPadding(mPadding / 2, mPadding / 2, mPadding, mPadding / 2)
        TextStyles.styleTitleBoldAccent(this)
    }

    val topLeftTextView: DefaultTextView = DefaultTextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.START
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // Stopping at the right view's left edge keeps a long title from running under the
            // value. Single-line END ellipsizing then cuts it.
            addRule(RelativeLayout.LEFT_OF, topRightTextView.id)
            addRule(RelativeLayout.ALIGN_BASELINE, topRightTextView.id)
        }

        setPadding(mPadding, mPadding / 2, mPadding / 2, mPadding / 2)
        TextStyles.styleTitleBoldSecondary(this)
    }

    val bottomRightTextView: DefaultTextView = DefaultTextView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        gravity = Gravity.RIGHT
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.BELOW, topLeftTextView.id)
        }
        setPadding(mPadding / 2, 0, mPadding, 0)
        TextStyles.styleSubtitleAccent(this)
    }

    val bottomLeftTextView: DefaultTextView = DefaultTextView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.BELOW, topLeftTextView.id)
        }
        setPadding(mPadding, 0, mPadding / 2, 0)
        TextStyles.styleSubtitleAccent(this)
    }

    init {
        id = View.generateViewId()
        ViewHelper.setDefaultBackground(this)
        addView(topRightTextView)
        addView(topLeftTextView)
        addView(bottomRightTextView)
        addView(bottomLeftTextView)
    }

    /**
     * A shortcut with no span or icon, so only linkText can turn the text into a link.
     */
    fun setHeaderTextView(textView: DefaultTextView, text: String?, linkText: String?) {
        setHeaderTextView(textView, text, linkText, null, null)
    }

    fun setHeaderTextViewLegend(textView: DefaultTextView, text: String, legendColor: Int) {
        textView.visibility = View.VISIBLE
        textView.text = text
        var inputText = text
        // When the text is empty, a placeholder word is measured instead, so the square's side
        // comes from real glyph bounds.
        if (TextUtils.isEmpty(text))
            inputText = "Unknown"
        val bound = TextFormatter.measureTextBounds(inputText, textView.typeface, textView.textSize)
        val size = bound.height()
        val drawable = RectDrawable(legendColor, 0, 0.0f)
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
        // first. A text 40 px tall gives a 40×40 square.
        drawable.setBounds(0, 0, size, size)
        textView.compoundDrawablePadding = mPadding
        textView.setCompoundDrawables(drawable, null, null, null)
        textView.setDefaultTextColor()
    }

    fun setHeaderTextView(textView: DefaultTextView, text: String?, linkText: String?, linkSpan: ClickableSpan?, infoIconDrawable: Drawable?) {
        // Null text hides the slot, while an empty string still shows it.
        if (null == text) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            if (TextUtils.isEmpty(linkText) && linkSpan == null) {
                textView.text = text
            } else {
                // The asterisk goes on the side facing the center of the header
                val span = StringBuilder()
                if (textView == topRightTextView || textView == bottomRightTextView) {
                    span.append("* ").append(text)
                } else {
                    span.append(text).append(" *")
                }
                // Link text takes priority over a span: with both present, the default icon link
                // is built and the span is not used. The span path also needs an icon; without
                // one, the plain text is shown with no asterisk.
                if (!linkText.isNullOrEmpty())
                    textView.text = TextFormatter.buildDefaultIconLink(context, span.toString(), linkText)
                else if (linkSpan != null && infoIconDrawable != null) {
                    textView.text = TextFormatter.buildIconLink(context, span.toString(), linkText, ThemeColors.getHeaderTint(), linkSpan, infoIconDrawable)
                } else
                {
                    textView.text = text
                }
                // LinkMovementMethod routes touches to the ClickableSpans in the text. Without it
                // the link would be drawn but would not respond to taps.
                textView.isClickable = true
                textView.movementMethod = LinkMovementMethod.getInstance()

            }
        }
    }
}
