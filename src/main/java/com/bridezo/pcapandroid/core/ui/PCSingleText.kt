/*
 * Wraps one DefaultTextView that spans the full width and grows with its text; setText and
 * setTextStyle write straight through to it.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.widget.FrameLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * One text in a component list.
 */
class PCSingleText(context: Context) : FrameLayout(context) {

    private val textView = DefaultTextView(context)

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setText(text: String?) { textView.text = text }

    fun setTextStyle(style: PCComponentTextStyle) { textView.setStyle(style) }
}
