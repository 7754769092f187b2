/*
 * Draws a horizontal breakdown bar and, layered over it in the same FrameLayout, a row of goal
 * icons. updateChart first lets the bar compute its scaling factor, then uses the bar's drawn
 * pixel width to decide how many icons fit. Categories that do not fit are summed into a "+n"
 * label. iconColor must be set before updating, because it is applied when the icons are created.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.helpers.Dimens
import app.helpers.TextStyles
import app.resources2.DimenIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal
import com.bridezo.peacock.plot.datapoint.PCDataPoint

/**
 * Shows a withdrawal breakdown bar with an icon per goal category.
 */
class PCSWBreakdownBarChart(context: Context) : FrameLayout(context) {

    val iconSize: Int by lazy { context.resources.getDimension(DimenIds.close_button_size).toInt() }
    private val iconPadding: Int by lazy { Dimens.getHalfUnit(context) }

    /**
     * Both children fill the frame, so the icon row is drawn on top of the bar. Inside apply,
     * addView resolves to this FrameLayout because the bar is not a ViewGroup.
     */
    val bar: PCSWBreakdownBarView = PCSWBreakdownBarView(context).apply {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(this)
    }
    val icons: ViewGroup = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER_VERTICAL
        this@PCSWBreakdownBarChart.addView(this)
    }

    var iconColor: Int = 0

    fun updateChart(list: List<PCDataPoint>, maxBarValue: Double, maxBarWidth: Double, goalTypes: List<String>) {
        bar.updateChart(list, maxBarValue, maxBarWidth)
        // The width passed is the bar's pixel length: total data value times the scaling factor. A
        // total of 1.0 is used if no series exists.
        updateIcons(goalTypes, bar.scalingFactor * (bar.dataSeries?.calculateTotalBarValue() ?: 1.0))
    }

    fun updateIcons(eventCategories: List<String>, width: Double) {
        val totalIconSize = iconSize + iconPadding * 2.0
        // If not even one icon slot fits, the row is cleared and left empty.
        if (totalIconSize > width) {
            icons.removeAllViews()
            return
        }

        // One slot is reserved for the overflow label. For example, width 200, iconSize 24 and
        // iconPadding 8 give slots of 40, so maxIcons is 5 - 1 = 4. Six categories leave an
        // overflow of 2, producing four icons and "+2". With three categories the overflow is
        // negative and no label is added.
        val maxIcons = (width / totalIconSize - 1).toInt() // Account for overflow view
        val overflow = eventCategories.size - maxIcons // Categories left without an icon
        icons.removeAllViews()
        eventCategories.forEachIndexed { i, category ->
            if (i < maxIcons) {
                icons.addView(getIconForEventCategory(category))
            }
        }
        if (overflow > 0) {
            icons.addView(DefaultTextView(icons.context).apply {
                TextStyles.styleBodyAccent(this)
                setBold(true)
                setTextColor(iconColor)
                text = "+$overflow"
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    setMargins(iconPadding, iconPadding, iconPadding, iconPadding)
                }
            })
        }
    }

    private fun getIconForEventCategory(eventCategory: String) : View {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                setMargins(iconPadding, iconPadding, iconPadding, iconPadding)
            }
            // The drawable is looked up by name at run time. When none is found (id 0), the
            // ImageView stays blank but still takes its slot.
            val resId = context.resources.getIdentifier(MyLifeGoal.iconImageName(eventCategory), "drawable", context.packageName)
            if (resId > 0) {
                this.setImageResource(resId)
            }
            setColorFilter(iconColor)
        }
    }
}
