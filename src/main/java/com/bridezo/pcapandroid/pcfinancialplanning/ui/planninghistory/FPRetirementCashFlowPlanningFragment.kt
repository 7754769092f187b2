/*
 * Builds the planning-history detail body for a retirement paycheck snapshot. It reads the first
 * yearly data point, adds its pre-tax income and its four portfolio withdrawals into one total,
 * and shows that total with a pie chart list. createDefaultBodylayout computes the total and
 * passes it to getDataList. getDataList turns each positive amount into a row with a color, a
 * label, a formatted amount and a share of the total. Rows appear in a fixed order, and only
 * amounts above zero get a row and use up a color.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import app.core.NumberFormatUtils
import app.helpers.ThemeColors
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRetirementPaycheck
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRetirementPaycheckDataPoint
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.AccountCategoryType
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPieChartListView
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailBaseFragment
import java.util.Locale

open class FPRetirementCashFlowPlanningFragment: FPPlanningHistoryDetailBaseFragment(){

    /**
     * Overrides the base body factory. It throws if the snapshot result is not a
     * MyLifeRetirementPaycheck or its detail list is empty, because the cast and the index are
     * unchecked.
     */
    override fun createDefaultBodylayout(): View {
        val mlRetirementPaycheck = planningHistory.snapshot.result as MyLifeRetirementPaycheck
        val retirementPaycheckDataPoint =  mlRetirementPaycheck.detail[0]
        // The total sums exactly the five amounts that getDataList can show, so the shares of the
        // shown rows add up to 1 when every amount is zero or positive. For example, 30000 pre-tax
        // plus 10000 taxable gives 40000.
        val totalIncome = (retirementPaycheckDataPoint.totalPreTaxIncome + retirementPaycheckDataPoint.educationPortfolioWithdrawal +
                retirementPaycheckDataPoint.taxablePortfolioWithdrawal + retirementPaycheckDataPoint.taxDeferredPortfolioWithdrawal +
                        retirementPaycheckDataPoint.taxFreePortfolioWithdrawal)
        return FPPieChartListView(
                requireContext(),
                String.format(Locale.US,TextFormatter.getResourceString(ResourceIds.planning_history_retirement_cashflow_title), retirementPaycheckDataPoint.year),
                getDataList(retirementPaycheckDataPoint,totalIncome),
                NumberFormatUtils.formatCurrency(totalIncome, true, false, true, 0),
                TextFormatter.getResourceString(ResourceIds.planning_history_retirement_cashflow_left_explanation),
                TextFormatter.getResourceString(ResourceIds.planning_history_retirement_cashflow_right_explanation)).also {
            // Full width, with the height wrapping the chart and list; only top padding of
            // mContentPadding is added.
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setPadding(0,mContentPadding,0,0)
        }
    }

    fun getDataList(retirementPaycheckDataPoint: MyLifeRetirementPaycheckDataPoint, totalIncome: Double): ArrayList<PCChickletListItemData> {
        val retirementProjection = ArrayList<PCChickletListItemData>()
        // There are five colors, one per possible row, so colorIndex stays within 0..4 because it
        // rises only when a row is added.
        val pColors = ThemeColors.AccountPalette.ASSET.selectPalette(5)
        // colors are handed out in order to the entries that are actually shown
        var colorIndex = 0
        // The index only fixes the row order: pre-tax income, education, taxable, tax-deferred,
        // tax-free.
        for (index in 0..4) {
            when (index) {
                0 -> {
                    // A zero or negative amount gets no row and uses no color. For example, with
                    // no education withdrawal the taxable row takes the second color.
                    if (retirementPaycheckDataPoint.totalPreTaxIncome > 0) {
                        retirementProjection.add(PCChickletListItemData(
                                color = pColors[colorIndex],
                                title = TextFormatter.getResourceString(ResourceIds.planning_history_total_pretax_income),
                                value = NumberFormatUtils.formatCurrency(retirementPaycheckDataPoint.totalPreTaxIncome, true, false, 0),
                                subtitle = "",
                                percentOfTotal = retirementPaycheckDataPoint.totalPreTaxIncome / totalIncome))
                        colorIndex++
                    }

                }
                1 -> {
                    // Same pattern as the pre-tax row, except that the label comes from the
                    // account category's string resource rather than a planning-history string.
                    if (retirementPaycheckDataPoint.educationPortfolioWithdrawal > 0) {
                        retirementProjection.add(PCChickletListItemData(
                                color = pColors[colorIndex],
                                title = TextFormatter.getResourceString(AccountCategoryType.EDUCATION.stringResourceId),
                                value = NumberFormatUtils.formatCurrency(retirementPaycheckDataPoint.educationPortfolioWithdrawal, true, false, 0),
                                subtitle = "",
                                percentOfTotal = retirementPaycheckDataPoint.educationPortfolioWithdrawal / totalIncome))
                        colorIndex++
                    }
                }
                2 -> {
                    if (retirementPaycheckDataPoint.taxablePortfolioWithdrawal > 0) {
                        retirementProjection.add(PCChickletListItemData(
                                color = pColors[colorIndex],
                                title = TextFormatter.getResourceString(AccountCategoryType.TAXABLE.stringResourceId),
                                value = NumberFormatUtils.formatCurrency(retirementPaycheckDataPoint.taxablePortfolioWithdrawal, true, false, 0),
                                subtitle = "",
                                percentOfTotal = retirementPaycheckDataPoint.taxablePortfolioWithdrawal / totalIncome))
                        colorIndex++
                    }
                }
                3 -> {
                    if (retirementPaycheckDataPoint.taxDeferredPortfolioWithdrawal > 0) {
                        retirementProjection.add(PCChickletListItemData(
                                color = pColors[colorIndex],
                                title = TextFormatter.getResourceString(AccountCategoryType.TAX_DEFERRED.stringResourceId),
                                value = NumberFormatUtils.formatCurrency(retirementPaycheckDataPoint.taxDeferredPortfolioWithdrawal, true, false, 0),
                                subtitle = "",
                                percentOfTotal = retirementPaycheckDataPoint.taxDeferredPortfolioWithdrawal / totalIncome))
                        colorIndex++
                    }
                }
                4 -> {
                    if (retirementPaycheckDataPoint.taxFreePortfolioWithdrawal > 0) {
                        retirementProjection.add(PCChickletListItemData(
                                color = pColors[colorIndex],
                                title = TextFormatter.getResourceString(AccountCategoryType.TAX_FREE.stringResourceId),
                                value = NumberFormatUtils.formatCurrency(retirementPaycheckDataPoint.taxFreePortfolioWithdrawal, true, false, 0),
                                subtitle = "",
                                percentOfTotal = retirementPaycheckDataPoint.taxFreePortfolioWithdrawal / totalIncome))
                        colorIndex++
                    }
                }
            }
        }
        // The list is empty when every amount is zero or negative, and in that case no division by
        // the total has happened.
        return retirementProjection

    }


}
