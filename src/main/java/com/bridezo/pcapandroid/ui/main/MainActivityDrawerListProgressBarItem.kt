/*
 * A header drawer row that shows two labels above a thin progress bar and starts out hidden.
 * setupContentSection builds its own content instead of calling the parent's version. It puts a
 * single-line, end-ellipsized label on the left and a label on the right, then a full-width
 * HeartbeatBar of the drawer bar height below the left label. The bar is filled with the positive
 * alt colour over dim gray at 10% alpha. update() and playAnimation do nothing here, so callers
 * must show the row and drive the bar themselves through visibility and currentBar.
 */
package com.bridezo.pcapandroid.ui.main

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.ThemeColors
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.chart.networth.HeartbeatBar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

open class MainActivityDrawerListProgressBarItem(context: Context) :
    MainActivityDrawerListViewItem(context, true), MainActivityDrawerAnimatedListItem {
    /**
     * Starts true; nothing in this class reads or clears it.
     */
    var needStartupAnimation: Boolean = true

    /**
     * Assigned only in setupContentSection, and public so callers can update the bar.
     */
    lateinit var currentBar: HeartbeatBar

    init {
        // The row stays out of the layout until a caller makes it visible.
        visibility = View.GONE
    }

    override fun update() {}

    override fun setupContentSection() {
        setupContentSectionLayout()
        // Padding is horizontal only, so the labels and bar reach the top and bottom edges.
        contentSectionLayout.setPadding(mPadding, 0, mPadding, 0)

        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        leftLabel = DefaultTextView(mContext).apply {
            setListLabelTextSize()
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
        }
        contentSectionLayout.addView(leftLabel, layoutParams)

        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightLabel = DefaultTextView(mContext).apply {
            setListLabelTextSize()
        }
        contentSectionLayout.addView(rightLabel, layoutParams)

        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils2.getDimensionPixels(mContext, R.dimen.drawer_bar_height))
        // The bar's vertical position comes from this rule on the left label's id.
        layoutParams.addRule(RelativeLayout.BELOW, leftLabel.id)
        currentBar = HeartbeatBar(mContext)
        currentBar.setBackgroundColor(ColorPalette.withAlpha(ThemeColors.getDimGray(), 0.1f))
        // Both fill colour arguments use the same positive alt colour, and the third is white.
        currentBar.setColor(ColorPalette.getPositiveAltColor(), ColorPalette.getPositiveAltColor(), Color.WHITE)
        contentSectionLayout.addView(currentBar, layoutParams)
    }

    override fun playAnimation(pagerReady: Boolean) {

    }
}
