/*
 * Rebuilds its children from a list of PCMultiColumnStats each time updateList runs, with one
 * vertical column per stat, its title above its value.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import app.core.ViewUtils2
import com.bridezo.pcapandroid.core.model.PCMultiColumnStats
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * A row of stat columns, each a title over its value. A column with a view width (dp) keeps it;
 * the others share the rest of the row.
 */
class PCMultiColumnStatsView(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
    }

    fun updateList(stats: List<PCMultiColumnStats>) {
        removeAllViews()
        stats.forEach { stat ->
            val column = LinearLayout(context).apply { orientation = VERTICAL }
            column.addView(DefaultTextView(context).apply {
                text = stat.title
                // titleSize is in sp and applies only above 0; a colour of 0 keeps the default
                // colour, so fully transparent cannot be chosen.
                if (stat.titleSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, stat.titleSize)
                if (stat.titleColor != 0) setTextColor(stat.titleColor)
                isAllCaps = stat.titleAllCaps
                isSingleLine = !stat.titleMultiline
            })
            column.addView(DefaultTextView(context).apply {
                text = stat.value
                if (stat.valueColor != 0) setTextColor(stat.valueColor)
            })
            // Example: widths 80, 0 and 0 give one 80 dp column and two weighted columns that
            // split the remaining width equally.
            val params = if (stat.viewWidth > 0) {
                LayoutParams(ViewUtils2.dpToPxInt(context, stat.viewWidth), LayoutParams.WRAP_CONTENT)
            } else {
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
            addView(column, params)
        }
    }
}
