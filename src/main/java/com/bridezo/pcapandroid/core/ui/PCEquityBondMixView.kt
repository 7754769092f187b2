/*
 * Shows two DefaultTextViews in one row, each given a text, a background colour and a text colour
 * by its own setters.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import app.core.ViewUtils2
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * The equity and bond shares side by side, each on its own colour.
 */
class PCEquityBondMixView(context: Context) : LinearLayout(context) {

    private val leftTextView = segment()
    private val rightTextView = segment()

    init {
        orientation = HORIZONTAL
        // Width 0 with weight 1 on both halves splits the row evenly whatever the text lengths; on
        // a 360 px row each half gets 180 px.
        addView(leftTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Runs from the property initialisers, after the View constructor has set context; each
     * segment gets centred text and 8 dp padding on every side.
     */
    private fun segment() = DefaultTextView(context).apply {
        gravity = Gravity.CENTER
        val padding = ViewUtils2.dpToPxInt(context, 8)
        setPadding(padding, padding, padding, padding)
    }

    fun setLeftText(text: String?) { leftTextView.text = text }
    fun setLeftBackgroundColor(@ColorInt color: Int) { leftTextView.setBackgroundColor(color) }
    fun setLeftTextColor(@ColorInt color: Int) { leftTextView.setTextColor(color) }

    fun setRightText(text: String?) { rightTextView.text = text }
    fun setRightBackgroundColor(@ColorInt color: Int) { rightTextView.setBackgroundColor(color) }
    fun setRightTextColor(@ColorInt color: Int) { rightTextView.setTextColor(color) }
}
