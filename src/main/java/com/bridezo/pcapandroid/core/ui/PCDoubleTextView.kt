/*
 * Stacks two DefaultTextViews vertically, each as wide as the layout and as tall as its text; the
 * setters forward text or a PCComponentTextStyle to the matching view.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * A top text over a bottom text.
 */
class PCDoubleTextView(context: Context) : LinearLayout(context) {

    /**
     * Both views are added once in init and kept for the view's lifetime, so the setters can run
     * in any order.
     */
    private val topTextView = DefaultTextView(context)
    private val bottomTextView = DefaultTextView(context)

    init {
        orientation = VERTICAL
        addView(topTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(bottomTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTopText(text: String?) { topTextView.text = text }
    fun setBottomText(text: String?) { bottomTextView.text = text }
    fun setTopTextStyle(style: PCComponentTextStyle) { topTextView.setStyle(style) }
    fun setBottomTextStyle(style: PCComponentTextStyle) { bottomTextView.setStyle(style) }
}
