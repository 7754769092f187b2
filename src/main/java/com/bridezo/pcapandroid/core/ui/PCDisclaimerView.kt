package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A disclaimer: an icon in the given colour (a dot unless an icon is given) beside the text, framed
 * by a border of that colour (populate) or on a plain background (populateWithoutBorder).
 * Subclasses may restyle the icon and text views.
 */
open class PCDisclaimerView(context: Context) : RelativeLayout(context) {

    /** Corner radius of the frame that populate draws; set it before populate. */
    var radius: Float = 0f

    @JvmOverloads
    fun populate(disclaimerColor: Int, disclaimerText: CharSequence?, @DrawableRes disclaimerIconResId: Int? = null) {
        build(disclaimerColor, disclaimerText)
        disclaimerIconResId?.let { iconRes ->
            (getChildAt(0) as ImageView).apply {
                setImageResource(iconRes)
                setColorFilter(disclaimerColor)
            }
        }
        background = GradientDrawable().apply {
            setStroke(dp(1), disclaimerColor)
            cornerRadius = radius
        }
    }

    fun populateWithoutBorder(backgroundColor: Int, iconColor: Int, text: CharSequence?) {
        build(iconColor, text)
        setBackgroundColor(backgroundColor)
    }

    private fun build(iconColor: Int, text: CharSequence?) {
        removeAllViews()
        val iconView = getIconView(context)
        (iconView.drawable as? GradientDrawable)?.setColor(iconColor)
        addView(iconView)
        addView(getTextView(context).apply {
            this.text = text
            (layoutParams as LayoutParams).addRule(END_OF, iconView.id)
        })
    }

    /** Recolours the text that populate has put in. */
    fun setTextColor(color: Int) {
        (getChildAt(1) as? TextView)?.setTextColor(color)
    }

    open fun getIconView(context: Context): ImageView {
        return ImageView(context).apply {
            id = View.generateViewId()
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setSize(dp(12), dp(12))
            })
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_START)
                setMargins(dp(8), dp(8), 0, 0)
            }
        }
    }

    open fun getTextView(context: Context): TextView {
        return TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPadding(dp(8), dp(4), dp(8), dp(4))
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
