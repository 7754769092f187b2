/*
 * Renders the retirement cash-flow snapshot of a planning history entry as a pie chart with a
 * legend list. createDefaultBodylayout reads the first yearly data point of the snapshot's
 * retirement paycheck and adds pre-tax income and the four portfolio withdrawals into one inflow
 * total. It passes that total to getDataList, which turns each positive source into a colored
 * legend entry holding its share of the total. The same total, formatted as currency, is also
 * passed to the chart view.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.view.View
import android.view.ViewGroup
import xc.CurrencyFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.model.mylife.MyLifeRetirementPaycheck
import com.bridezo.pcapandroid.model.mylife.MyLifeRetirementPaycheckDataPoint
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.AccountCategoryType
import java.util.ArrayList
import java.util.Locale
import app.helpers.ColorPalette
import ub.StringResources

open class FPRetirementCashFlowPlanningFragment : FPPlanningHistoryDetailBaseFragment() {
    override fun createDefaultBodylayout(): View {
        // The snapshot result must be a MyLifeRetirementPaycheck; any other type throws
        // ClassCastException here.
        val retirementPaycheck: MyLifeRetirementPaycheck =
            planningHistory.snapshot.result as MyLifeRetirementPaycheck
        // Only the first entry of detail is charted; an empty detail list throws
        // IndexOutOfBoundsException.
        val firstRetirementCashFlowPaycheckDataPoint: MyLifeRetirementPaycheckDataPoint =
            retirementPaycheck.detail[0]
        // Every source is summed, including zero ones, so the fractions of the positive entries
        // add up to 1 when no source is negative. Example: 60,000 income plus a 40,000 taxable
        // withdrawal gives 100,000.
        val totalInflowSum: Double =
            firstRetirementCashFlowPaycheckDataPoint.totalPreTaxIncome +
                    firstRetirementCashFlowPaycheckDataPoint.educationPortfolioWithdrawal +
                    firstRetirementCashFlowPaycheckDataPoint.taxablePortfolioWithdrawal +
                    firstRetirementCashFlowPaycheckDataPoint.taxDeferredPortfolioWithdrawal +
                    firstRetirementCashFlowPaycheckDataPoint.taxFreePortfolioWithdrawal
        // The title is filled with the data point's year using Locale.US, so the number is not
        // formatted by the device locale.
        val pieChartListView = FPPieChartListView(
            requireContext(),
            String.format(
                Locale.US,
                StringResources.getResourceString(R.string.planning_history_retirement_cashflow_title),
                firstRetirementCashFlowPaycheckDataPoint.year
            ),
            getDataList(
                firstRetirementCashFlowPaycheckDataPoint,
                totalInflowSum
            ),
            CurrencyFormatter.formatCurrencyWithOptions(
                totalInflowSum,
                true,
                false,
                true,
                0
            ),
            StringResources.getResourceString(R.string.planning_history_retirement_cashflow_left_explanation),
            StringResources.getResourceString(R.string.planning_history_retirement_cashflow_right_explanation)
        ).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only top padding is set, taken from the base fragment's mContentPadding.
            setPadding(0, mContentPadding, 0, 0)
        }
        return pieChartListView
    }

    /**
     * Builds legend entries in a fixed order: pre-tax income, then education, taxable,
     * tax-deferred and tax-free withdrawals. Each entry holds a color, a label, the amount
     * formatted without decimals and the amount divided by totalInflowSum. Example: income 60,000
     * and taxable 40,000 with the rest zero give two entries, 0.6 with color 0 and 0.4 with color
     * 1.
     */
    fun getDataList(
        dataPoint: MyLifeRetirementPaycheckDataPoint,
        totalInflowSum: Double
    ): ArrayList<PCChickletListItemData> {
        val finalList: ArrayList<PCChickletListItemData> = ArrayList<PCChickletListItemData>()
        // Asks for one color per possible source, which is the most entries the loop can add.
        val chartColors: IntArray = ColorPalette.PaletteType.ASSET.getColors(5)
        // Index into chartColors; each of the five branches raises it at most once, so it never
        // passes 4 when read.
        var currentColor = 0

        // Fixed order: pre-tax income first, then each withdrawal category; colors are taken in turn for non-zero entries
        for (i in 0..4) {
            when (i) {
                0 -> {
                    // Zero and negative amounts get no entry, though the caller still counted them
                    // in totalInflowSum.
                    if (dataPoint.totalPreTaxIncome > 0) {
                        finalList.add(
                            PCChickletListItemData(
                                chartColors[currentColor],
                                StringResources.getResourceString(R.string.planning_history_total_pretax_income),
                                CurrencyFormatter.formatCurrency(
                                    dataPoint.totalPreTaxIncome,
                                    true,
                                    false,
                                    0
                                ),
                                "",
                                dataPoint.totalPreTaxIncome / totalInflowSum,
                            )
                        )
                        currentColor += 1
                    }
                }
                1 -> {
                    // Withdrawal rows are labelled with their account category's string, here
                    // EDUCATION, rather than a planning-history string.
                    if (dataPoint.educationPortfolioWithdrawal > 0) {
                        finalList.add(
                            PCChickletListItemData(
                                chartColors[currentColor],
                                StringResources.getResourceString(AccountCategoryType.EDUCATION.stringResourceId),
                                CurrencyFormatter.formatCurrency(
                                    dataPoint.educationPortfolioWithdrawal,
                                    true,
                                    false,
                                    0
                                ),
                                "",
                                dataPoint.educationPortfolioWithdrawal / totalInflowSum
                            )
                        )
                        currentColor += 1
                    }
                }
                2 -> {
                    if (dataPoint.taxablePortfolioWithdrawal > 0) {
                        finalList.add(
                            PCChickletListItemData(
                                chartColors[currentColor],
                                StringResources.getResourceString(AccountCategoryType.TAXABLE.stringResourceId),
                                CurrencyFormatter.formatCurrency(
                                    dataPoint.taxablePortfolioWithdrawal,
                                    true,
                                    false,
                                    0
                                ),
                                "",
                                dataPoint.taxablePortfolioWithdrawal / totalInflowSum
                            )
                        )
                        currentColor += 1
                    }
                }
                3 -> {
                    if (dataPoint.taxDeferredPortfolioWithdrawal > 0) {
                        finalList.add(
                            PCChickletListItemData(
                                chartColors[currentColor],
                                StringResources.getResourceString(AccountCategoryType.TAX_DEFERRED.stringResourceId),
                                CurrencyFormatter.formatCurrency(
                                    dataPoint.taxDeferredPortfolioWithdrawal,
                                    true,
                                    false,
                                    0
                                ),
                                "",
                                dataPoint.taxDeferredPortfolioWithdrawal / totalInflowSum
                            )
                        )
                        currentColor += 1
                    }
                }
                4 -> {
                    if (dataPoint.taxFreePortfolioWithdrawal > 0) {
                        finalList.add(
                            PCChickletListItemData(
                                chartColors[currentColor],
                                StringResources.getResourceString(AccountCategoryType.TAX_FREE.stringResourceId),
                                CurrencyFormatter.formatCurrency(
                                    dataPoint.taxFreePortfolioWithdrawal,
                                    true,
                                    false,
                                    0
                                ),
                                "",
                                dataPoint.taxFreePortfolioWithdrawal / totalInflowSum
                            )
                        )
                        currentColor += 1
                    }
                }
            }
        }
        // Empty when no source is positive; entries keep the fixed source order.
        return finalList
    }
}
