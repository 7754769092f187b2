/*
 * Extends the chart header with two legend rows and a monthly budget line, stacked below the base
 * header's bottom-left text. The init block creates each legend marker and its value text, links
 * them through generated ids and RelativeLayout rules, and adds them to the header. After that,
 * the setters replace only the text. The legend colors match the chart's bar series and target
 * fill, so each row identifies the right chart element.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartLegendItemView
import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.core.DrawableHelper
import app.core.NumberFormatUtils
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ColorPalette
import app.helpers.ViewHelper
import app.resources2.DrawableIds
import app.resources.ResourceIds

class SPEmergencyFundHeaderView(context: Context): ChartHeaderView(context) {
    /**
     * None of these fields has an initializer; each is assigned in the init block below, and the
     * setters work only once construction is complete.
     */
    private val monthlyBudgetTextView: DefaultTextView
    private val topLegend: AnnotatedChartLegendItemView
    private val topLegendTextView: DefaultTextView
    private val bottomLegend: AnnotatedChartLegendItemView
    private val bottomLegendTextView: DefaultTextView
    /**
     * The top value sits beside the gray current-balance legend and the bottom value beside the
     * target legend. The fragment passes the cash in bank accounts and the target emergency fund.
     */
    fun setLegendValue(topLegendValue: String, bottomLegendValue: String) {
        topLegendTextView.text = topLegendValue
        bottomLegendTextView.text = bottomLegendValue
    }

    fun setMonthlyBudgetLabel(labelText: String, amount: Double, clickableSpan: ClickableSpan) {
        // For a label of "Monthly budget" and an amount of 2500.0, this gives "Monthly budget: "
        // followed by the currency text that formatCurrency returns for 2500.0.
        val text = "$labelText: " + NumberFormatUtils.formatCurrency(amount, true, false, true, 0)
        // The text with a trailing " *" goes to buildIconLink together with the click span and the
        // tinted edit icon. Text and icon are both in the header tint.
        val technologicalTextLink = TextFormatter.buildIconLink(context, "$text *", null,
                ThemeColors.getHeaderTint(), clickableSpan,
                DrawableHelper.applyTint(ContextCompat.getDrawable(context, DrawableIds.ic_action_edit),
                        ThemeColors.getHeaderTint()))
        monthlyBudgetTextView.text = TextFormatter.boldDollarAmounts(technologicalTextLink)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        monthlyBudgetTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    init {
        val label = TextFormatter.getString(ResourceIds.emergency_fund_current_legend)
        topLegend = AnnotatedChartLegendItemView(context, ThemeColors.getIconGray(), label)
        // Each view gets a generated id before any rule refers to it, because addRule stores the
        // id value at the moment it is called.
        topLegend.id = ViewHelper.generateId()
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        // The first legend row sits below the base header's bottomLeftTextView.
        params.addRule(RelativeLayout.BELOW, bottomLeftTextView.id)
        params.topMargin = mPadding
        params.leftMargin = mPadding
        topLegend.layoutParams = params
        topLegendTextView = DefaultTextView(context)
        topLegendTextView.id = ViewHelper.generateId()
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // Aligned to the right and to the legend's baseline, so the value reads on the same line
        // as its label.
        params.addRule(RelativeLayout.ALIGN_BASELINE, topLegend.id)
        params.topMargin = mPadding
        params.rightMargin = mPadding
        topLegendTextView.layoutParams = params
        TextStyles.styleBodyAccent(topLegendTextView)
        val targetLeader = TextFormatter.getString(ResourceIds.emergency_fund_target_legend)
        // Uses the same color and alpha as the target annotation fill in SPEmergencyFundChart.
        bottomLegend = AnnotatedChartLegendItemView(context, ColorPalette.withAlpha(ThemeColors.getPrimaryBlueTint(), 0.45f), targetLeader)
        bottomLegend.id = ViewHelper.generateId()
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.BELOW, topLegend.id)
        params.topMargin = mPadding
        params.leftMargin = mPadding
        bottomLegend.layoutParams = params
        bottomLegendTextView = DefaultTextView(context)
        bottomLegendTextView.id = ViewHelper.generateId()
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_BASELINE, bottomLegend.id)
        params.topMargin = mPadding
        params.rightMargin = mPadding
        bottomLegendTextView.layoutParams = params
        TextStyles.styleBodyAccent(bottomLegendTextView)
        monthlyBudgetTextView = DefaultTextView(context)
        monthlyBudgetTextView.id = ViewHelper.generateId()
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        // The budget line is the last row, placed below the target legend.
        params.addRule(RelativeLayout.BELOW, bottomLegend.id)
        params.topMargin = mPadding
        params.leftMargin = mPadding
        monthlyBudgetTextView.layoutParams = params
        TextStyles.styleBodyAdaptive(monthlyBudgetTextView)
        // The views are added only after all of their layout params are set.
        addView(topLegend)
        addView(topLegendTextView)
        addView(bottomLegend)
        addView(bottomLegendTextView)
        addView(monthlyBudgetTextView)
    }
}
