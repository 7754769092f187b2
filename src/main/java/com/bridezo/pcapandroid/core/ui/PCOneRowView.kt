/*
 * Lays out four children in a single horizontal row, centred vertically. Each text has its own
 * setters for text, font style, colour and alignment, and the right and percentage texts can also
 * get a fixed width in dp. The icon stays hidden until setIconDecoration supplies one.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.core.DrawableHelper
import app.core.FontStyle
import app.core.ViewUtils2
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * One row of a component list: an optional icon, the left text taking the free width, then the
 * right and percentage texts. The left TextView is handed to the interface once it is built.
 */
class PCOneRowView(context: Context, pcOneRowViewInterface: PCOneRowViewInterface?) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val leftTextView = DefaultTextView(context)
    private val rightTextView = DefaultTextView(context)
    private val percentageTextView = DefaultTextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // GONE takes the icon and its 8 dp end margin out of the layout, so the left text starts
        // at the row's edge until an icon is set.
        iconView.visibility = View.GONE
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = ViewUtils2.dpToPxInt(context, 8)
        })
        // Width 0 with weight 1 gives the left text all the space the right and percentage texts
        // leave, so a long left text wraps instead of pushing them out.
        addView(leftTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(percentageTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Runs last in init, after all four views are added, so the interface gets the left
        // TextView already in the row but still without text.
        pcOneRowViewInterface?.leftTextViewCallback(leftTextView)
    }

    fun setLeftText(text: String?) { leftTextView.text = text }
    fun setLeftTypefaceStyle(style: FontStyle) { leftTextView.setTypefaceStyle(style) }
    fun setLeftTextColor(@ColorInt color: Int) { leftTextView.setTextColor(color) }
    fun setLeftTextAlignment(alignment: Int) { leftTextView.textAlignment = alignment }

    fun setRightText(text: String?) { rightTextView.text = text }
    fun setRightTextWidth(widthDp: Int) { setWidth(rightTextView, widthDp) }
    fun setRightTypefaceStyle(style: FontStyle) { rightTextView.setTypefaceStyle(style) }
    fun setRightTextColor(@ColorInt color: Int) { rightTextView.setTextColor(color) }
    fun setRightTextAlignment(alignment: Int) { rightTextView.textAlignment = alignment }

    fun setPercentageText(text: String?) { percentageTextView.text = text }
    fun setPercentageTextWidth(widthDp: Int) { setWidth(percentageTextView, widthDp) }
    fun setPercentageTypefaceStyle(style: FontStyle) { percentageTextView.setTypefaceStyle(style) }
    fun setPercentageTextColor(@ColorInt color: Int) { percentageTextView.setTextColor(color) }
    fun setPercentageTextAlignment(alignment: Int) { percentageTextView.textAlignment = alignment }

    /**
     * Shows the icon before the left text, tinted with the given colour.
     */
    fun setIconDecoration(@DrawableRes icon: Int, @ColorInt tint: Int) {
        iconView.setImageDrawable(DrawableHelper.applyTint(ContextCompat.getDrawable(context, icon), tint))
        iconView.visibility = View.VISIBLE
    }

    // A width of 0 dp or less leaves the text at its own width.
    private fun setWidth(view: View, widthDp: Int) {
        // Assigning the edited params back through layoutParams requests a new layout, which
        // changing the width field alone would not.
        view.layoutParams = view.layoutParams.apply {
            width = if (widthDp > 0) ViewUtils2.dpToPxInt(context, widthDp) else LayoutParams.WRAP_CONTENT
        }
    }
}
