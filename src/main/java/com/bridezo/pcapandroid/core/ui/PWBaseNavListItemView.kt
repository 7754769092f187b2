/*
 * Base row for navigation lists: a horizontal layout whose content container is filled by
 * subclasses, followed by a right-pointing chevron, with double-unit padding above and below.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.core.ui.widget.ChevronView

open class PWBaseNavListItemView(context: Context) : LinearLayout(context) {
    var accessoryIcon: ChevronView = ChevronView(context).apply {
        setDirection(ChevronView.Direction.RIGHT)
    }
    val contentContainer = LinearLayout(context)

    init {
        setLayoutParams(LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        orientation = HORIZONTAL

        // Zero width with weight 1 gives the container all space the chevron leaves, which keeps
        // the chevron at the right edge.
        addView(
                contentContainer, LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply{
            rightMargin = getViewUnit()
        })
        addView(accessoryIcon, LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setPadding(0, getViewDoubleUnit(), 0, getViewDoubleUnit())
    }
}
