/*
 * Draws a small colored square before each tab title of the segment control. createTab looks up
 * the square's color by tab position, so setupSegmentControl stores the colors before handing the
 * titles to the base setup.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import app.helpers.TextFormatter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl
import com.bridezo.pcapandroid.core.ui.widget.VerticalImageSpan

class ChickletSegmentedControl(context: Context) : PCSegmentControl(context) {

    private var chickletColors: List<Int> = emptyList()

    override fun createTab(position: Int, title: String?): View = (super.createTab(position, title) as DefaultTextView).apply {
        // The square's side is the pixel height of "Wg" in the tab's own typeface and size, so it
        // spans both tall and descending letters.
        val bounds = TextFormatter.measureTextBounds("Wg", typeface, textSize)
        val dimension = bounds.height()
        // Needs at least as many colors as tabs; a shorter list throws IndexOutOfBoundsException
        // here.
        val chicklet: Drawable = RectDrawable(0f, chickletColors[position], 0, 0f).apply {
            setBounds(0, 0, dimension, dimension)
        }

        // The "*" only holds a place: the span below swaps index 0 for the square, and the space
        // leaves a gap before the title.
        val spannableText = SpannableString("* $text").apply {
            setSpan(VerticalImageSpan(chicklet), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        this.text = spannableText
    }

    fun setupSegmentControl(tabTitles: List<String>, chickletColors: List<Int>) {
        // Stored before the base setup runs so tabs built from it find their colors.
        this.chickletColors = chickletColors

        super.setupSegmentControl(tabTitles)
    }

}
