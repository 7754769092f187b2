/*
 * Wraps a centred progress bar in a frame that starts hidden; displayLoader switches visibility
 * and the bar's animation together, and while shown the clickable frame takes taps meant for views
 * beneath it.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class PCLoaderView(context: Context, small: Boolean = false) : FrameLayout(context) {
    val progressBar: PCProgressBar

    init {
        progressBar = PCProgressBar(context).apply {
            // Sizes are in pixels, not dp.
            layoutParams = if (small)
                LayoutParams(100, 100, Gravity.CENTER)
            else
                LayoutParams(150, 150, Gravity.CENTER)
            animate(false)
        }

        addView(progressBar)
        isClickable = true
        visibility = View.GONE
    }

    fun displayLoader(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
        progressBar.animate(show)
    }
}
