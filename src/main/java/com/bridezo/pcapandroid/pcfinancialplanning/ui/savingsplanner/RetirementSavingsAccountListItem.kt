/*
 * Shows one retirement savings category as a row. On the left is a colored strip whose width comes
 * from the chicklet_width dimension. Next to it is a padded inner row of three text columns
 * weighted 40/30/30, holding the title, the middle value and the value. setData copies a
 * ChartData's legend color and strings into these views, and gives the middle value a subtle color
 * when the category is overdrawn.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.helpers.Dimens
import app.helpers.ThemeColors
import app.resources2.DimenIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class RetirementSavingsAccountListItem(context: Context) : LinearLayout(context) {
    private val leftChicklet: View = View(context)
    var res: Resources? = context.resources
    /**
     * Computed once from the context when the view is built. columnLayout reads it during its own
     * initialization, so changing it later does not change the padding already applied.
     */
    var padding: Int = Dimens.getBaseUnit(context)
    private val columnLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        val padding = this@RetirementSavingsAccountListItem.padding
        setPadding(padding, padding, padding, padding)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams = params
    }
    private val categoryListItem = DefaultTextView(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 40f)
        gravity = Gravity.CENTER_VERTICAL
    }
    private val savingsItem = DefaultTextView(context).apply {
        val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 30f)
        setPadding(0, 0, 0, 0)
        layoutParams = params
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }
    private val plannedItem = DefaultTextView(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 30f)
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }

    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        columnLayout.addView(categoryListItem)
        columnLayout.addView(savingsItem)
        columnLayout.addView(plannedItem)
        addView(leftChicklet, LinearLayout.LayoutParams(context.resources.getDimensionPixelSize(DimenIds.chicklet_width), LinearLayout.LayoutParams.MATCH_PARENT))
        addView(columnLayout)
    }

    fun setData(chartData: SPRetirementSavingsViewModel.ChartData) {
        leftChicklet.setBackgroundColor(chartData.legendColor)
        categoryListItem.setText(chartData.title)
        savingsItem.text = chartData.middleValue
        plannedItem.text = chartData.value

        // Only the overdrawn case sets a text color; otherwise the middle value keeps whatever
        // color it already has.
        if(chartData.isOverdrawn){
            savingsItem.setTextColor(ThemeColors.getSubtleSurface())
        }
    }
}
